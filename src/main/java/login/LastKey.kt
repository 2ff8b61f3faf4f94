/*
 * Holds an optional content type and content ID pair, mapped from JSON by Gson and carried as a
 * Parcelable. writeToParcel writes contentType then contentId, LastKeyCreator reads them back in
 * that order, and a null field comes back as null.
 */
package login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LastKey(
    @SerializedName("contentType")
    val contentType: String? = null,
    @SerializedName("contentUID")
    val contentId: String? = null
) : Parcelable {
    class LastKeyCreator : Parcelable.Creator<LastKey> {
        override fun createFromParcel(parcel: Parcel): LastKey {
            return LastKey(
                contentType = parcel.readString(),
                contentId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LastKey?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(contentType)
        parcel.writeString(contentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastKey> = LastKeyCreator()
    }
}
