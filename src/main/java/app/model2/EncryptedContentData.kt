/*
 * Describes one piece of encrypted content. fileType and requestUrl come from the JSON keys
 * fileType and requestURL, while licenseType, licenseId, contentId and contentType are public
 * mutable fields that Gson maps by their own names and that callers can set after parsing. All six
 * values are nullable strings, written to a Parcel in constructor order and read back by
 * EncryptedContentDataCreator in the same order. Equality and hashing include all six, so setting
 * one of the mutable fields changes both results.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EncryptedContentData(
    @SerializedName("fileType")
    val fileType: String? = null,

    @SerializedName("requestURL")
    val requestUrl: String? = null,
    @JvmField var licenseType: String? = null,
    @JvmField var licenseId: String? = null,
    @JvmField var contentId: String? = null,
    @JvmField var contentType: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EncryptedContentData> =
            EncryptedContentDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The four var fields take part here and in hashCode, so changing one alters equality for an
     * instance already stored in a hash-based set or used as a map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptedContentData) return false

        if (fileType != other.fileType) {
            return false
        }

        if (requestUrl != other.requestUrl) {
            return false
        }

        if (licenseType != other.licenseType) {
            return false
        }

        if (licenseId != other.licenseId) {
            return false
        }

        if (contentId != other.contentId) {
            return false
        }

        return contentType == other.contentType
    }

    override fun hashCode(): Int {
        var result = fileType?.hashCode() ?: 0
        result = 31 * result + (requestUrl?.hashCode() ?: 0)
        result = 31 * result + (licenseType?.hashCode() ?: 0)
        result = 31 * result + (licenseId?.hashCode() ?: 0)
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("EncryptedContentData(" +
                "fileType=" + fileType +
                ", requestUrl=" + requestUrl +
                ", licenseType=" + licenseType +
                ", licenseId=" + licenseId +
                ", contentId=" + contentId +
                ", contentType=" + contentType
                + ")")
    }

    /**
     * writeString handles null on its own, so no marker ints are needed, and these six calls
     * define the layout the creator reads back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fileType)
        out.writeString(requestUrl)
        out.writeString(licenseType)
        out.writeString(licenseId)
        out.writeString(contentId)
        out.writeString(contentType)
    }

    class EncryptedContentDataCreator : Parcelable.Creator<EncryptedContentData> {
        override fun createFromParcel(parcel: Parcel): EncryptedContentData {
            // Six readString calls fill the parameters in declaration order: fileType, requestUrl,
            // licenseType, licenseId, contentId, contentType.
            return EncryptedContentData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EncryptedContentData?> {
            return arrayOfNulls(size)
        }
    }
}
