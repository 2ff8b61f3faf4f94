/*
 * Carries a JSON-mapped reply holding an optional boolean status and an ID string, and lets it be
 * passed through an Android Parcel. writeToParcel and the creator must keep the same order: a
 * presence int, the status as 0/1 only when present, then the ID string.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddSampleResponseModel(
    @SerializedName("licenseSampleStatus")
    val licenseSampleStatus: Boolean?,
    @SerializedName("licenseUID")
    val licenseId: String?
) : Parcelable {
    /**
     * The no-argument form sets the status to false, not null, so it differs from an instance read
     * back with a zero presence flag.
     */
    constructor() : this(false, null)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddSampleResponseModel?> = AddSampleResponseModelCreator()
    }

    class AddSampleResponseModelCreator : Parcelable.Creator<AddSampleResponseModel?> {
        override fun createFromParcel(from: Parcel): AddSampleResponseModel? {
            return AddSampleResponseModel(
                if (from.readInt() == 0) null else from.readInt() != 0,
                from.readString()
            )
        }

        override fun newArray(size: Int): Array<AddSampleResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    fun getLicenseUid(): String? = licenseId

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Presence flag first, then the value as 0/1
            if (licenseSampleStatus == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(if (licenseSampleStatus) 1 else 0)
            }
            this.writeString(licenseId)
        }
    }
}
