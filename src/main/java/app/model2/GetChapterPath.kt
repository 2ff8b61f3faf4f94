/*
 * Holds one chapter path, which Gson fills from either a "url" or a "chapterPath" key. It crosses
 * a Parcel as a single nullable string, written and read in the same position.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetChapterPath(
    @SerializedName(value = "url", alternate = arrayOf("chapterPath"))
    val chapterPath: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(chapterPath)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetChapterPath> {
            override fun createFromParcel(parcel: Parcel): GetChapterPath = GetChapterPath(parcel.readString())
            override fun newArray(size: Int): Array<GetChapterPath?> = arrayOfNulls(size)
        }
    }
}
