/*
 * Holds rental counts, a status string, a license id and a mutable content type, read from JSON
 * through Gson names and carried as a Parcelable. Each nullable count is parcelled as an int flag
 * and then the int, followed by the three strings in declaration order. UpdatedRentalStatusCreator
 * reads the values back in that same order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import util.ParcelIntWriter

class UpdatedRentalStatus(
    @SerializedName("activeLicense")
    val activeLicense: Int?,
    @SerializedName("concurrent")
    val concurrent: Int?,
    @SerializedName("rentHistory")
    val rentHistory: Int?,
    @SerializedName("status")
    val rentalStatus: String?,
    @SerializedName("licenseUID")
    private val licenseId: String?,
    @JvmField
    var contentType: String?
) : Parcelable {

    /**
     * The no-arg constructor sets the counts to 0 and the strings to null.
     */
    constructor() : this(0, 0, 0, null, null, null)

    /** The counts, through getter calls. */
    @JvmName("getActiveLicenseValue")
    fun getActiveLicense() = activeLicense
    /**
     * The JVM name is changed because the property's own getter already takes the name
     * getRentHistory on the JVM, and two methods with one signature would clash.
     */
    @JvmName("getRentHistoryValue")
    fun getRentHistory() = rentHistory
    /**
     * Same renaming as above, so Java callers see both getConcurrent and getConcurrentValue.
     */
    @JvmName("getConcurrentValue")
    fun getConcurrent() = concurrent

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdatedRentalStatus) return false
        if (activeLicense != other.activeLicense) return false
        if (concurrent != other.concurrent) return false
        if (rentHistory != other.rentHistory) return false
        if (rentalStatus != other.rentalStatus) return false
        if (licenseId != other.licenseId) return false
        // contentType is a public mutable field that also takes part in equals and hashCode, so
        // changing it on an object kept in a HashSet or used as a map key leaves it under a stale
        // hash.
        if (contentType != other.contentType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = activeLicense?.hashCode() ?: 0
        result = 31 * result + (concurrent?.hashCode() ?: 0)
        result = 31 * result + (rentHistory?.hashCode() ?: 0)
        result = 31 * result + (rentalStatus?.hashCode() ?: 0)
        result = 31 * result + (licenseId?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UpdatedRentalStatus(activeLicense=$activeLicense, concurrent=$concurrent, rentHistory=$rentHistory, rentalStatus=$rentalStatus, licenseId=$licenseId, contentType=$contentType)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written in this order: activeLicense, concurrent and rentHistory, each as a flag plus an
     * int, then rentalStatus, licenseId and contentType.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        when (activeLicense) {
            null -> out.writeInt(0)
            else -> ParcelIntWriter.writeIntAndInt(out, 1, activeLicense)
        }

        when (concurrent) {
            null -> out.writeInt(0)
            else -> ParcelIntWriter.writeIntAndInt(out, 1, concurrent)
        }

        when (rentHistory) {
            null -> out.writeInt(0)
            else -> ParcelIntWriter.writeIntAndInt(out, 1, rentHistory)
        }
        out.writeString(rentalStatus)
        out.writeString(licenseId)
        out.writeString(contentType)
    }

    companion object {
        @JvmField
        val CREATOR = UpdatedRentalStatusCreator()
    }

    class UpdatedRentalStatusCreator : Parcelable.Creator<UpdatedRentalStatus> {
        override fun createFromParcel(parcel: Parcel): UpdatedRentalStatus {
            return UpdatedRentalStatus(
                when(parcel.readInt()){
                    0->null
                else -> parcel.readInt()},
                when(parcel.readInt()){
                    0->null
                    else -> parcel.readInt()},
                when(parcel.readInt()){
                    0->null
                    else -> parcel.readInt()},
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UpdatedRentalStatus?> {
            return arrayOfNulls(size)
        }
    }
}
