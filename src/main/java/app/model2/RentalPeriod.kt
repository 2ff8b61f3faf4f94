/*
 * Carries a rental's expiry as a Long and its due date as a String, parsed by Gson and moved
 * through a Parcel. The Long goes behind a presence flag because it may be null, while the String
 * is written directly since writeString accepts null.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import util.ParcelIntWriter
import com.google.gson.annotations.SerializedName

class RentalPeriod(
    @SerializedName("expireDate") val expireDate: Long?,
    @SerializedName("dueDate") val dueDate: String?
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RentalPeriod) return false

        if (expireDate != other.expireDate) return false
        if (dueDate != other.dueDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = expireDate?.hashCode() ?: 0
        result = 31 * result + (dueDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RentalPeriodModel(expireDate=$expireDate, dueDate=$dueDate)"
    }

    /**
     * Layout: a null expireDate writes [0] and a value writes [1, value]; dueDate always follows
     * as one string.
     */
    override fun writeToParcel(outParcel: Parcel, flag: Int) {
        if (expireDate == null) {
            outParcel.writeInt(0)
        } else ParcelIntWriter.writeIntAndLong(outParcel, 1, expireDate)
        outParcel.writeString(dueDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RentalPeriod> = RentalPeriodCreator()
    }

    class RentalPeriodCreator : Parcelable.Creator<RentalPeriod> {
        override fun createFromParcel(source: Parcel): RentalPeriod {
            return RentalPeriod(
                source.run { if (readInt() == 0) null else readLong() },
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<RentalPeriod?> = arrayOfNulls(size)

    }

}
