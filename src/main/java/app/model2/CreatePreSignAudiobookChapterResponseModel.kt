/*
 * Carries three nullable strings, licenseId, chapterId and urlPreSign, which Gson reads from JSON
 * keys of the same names and which can be passed as a Parcelable. The parcel holds the three
 * strings in that order with no markers, because Parcel.writeString and readString handle null
 * themselves. The creator reads them back by position in the same order, and equality and hashing
 * cover all three fields.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CreatePreSignAudiobookChapterResponseModel(
    @SerializedName("licenseId")
    val licenseId: String?,

    @SerializedName("chapterId")
    val chapterId: String?,

    @SerializedName("urlPreSign")
    val urlPreSign: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreatePreSignAudiobookChapterResponseModel?> =
            CreatePreSignAudiobookChapterResponseModelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All three strings must match, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatePreSignAudiobookChapterResponseModel) return false

        if (licenseId != other.licenseId) {
            return false
        }

        if (chapterId != other.chapterId) {
            return false
        }

        if (urlPreSign != other.urlPreSign) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = licenseId?.hashCode() ?: 0
        result = 31 * result + (chapterId?.hashCode() ?: 0)
        result = 31 * result + (urlPreSign?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("CreatePreSignAudiobookChapterResponseModel(" +
                "licenseId=" + licenseId +
                ", chapterId=" + chapterId +
                ", urlPreSign=" + urlPreSign
                + ")")
    }

    /**
     * The order licenseId, chapterId, urlPreSign is the parcel layout; swapping two writes would
     * silently swap those values on the reading side.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(licenseId)
        out.writeString(chapterId)
        out.writeString(urlPreSign)
    }

    class CreatePreSignAudiobookChapterResponseModelCreator :
        Parcelable.Creator<CreatePreSignAudiobookChapterResponseModel?> {
        override fun createFromParcel(parcel: Parcel): CreatePreSignAudiobookChapterResponseModel? {
            // Arguments are evaluated left to right, so each readString fills the constructor slot
            // that matches the write order.
            return CreatePreSignAudiobookChapterResponseModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CreatePreSignAudiobookChapterResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
