/*
 * Pairs one ContentModel with a list of related ContentModels and writes both to a Parcel.
 * contentData goes first through writeParcelable, then the list as a flag and a size, followed by
 * each item.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import com.google.gson.annotations.SerializedName

data class ContentDetails(
    @SerializedName("contentData")
    val contentData: ContentModel? = null,

    @SerializedName("relatedContent")
    val relatedContent: List<ContentModel?>? = null
) : Parcelable {
    // List format: presence flag, size, then the elements
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ContentDetails::class.java.classLoader),
        if (parcel.readInt() == 0) null
        else MutableList(parcel.readInt()) {
            // writeParcelable writes its own marker for a null item, so readParcelable returns
            // null there, and null entries keep their positions without a separate flag.
            parcel.readParcelable<ContentModel>(ContentDetails::class.java.classLoader)
        },
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contentData, flags)
        val list = relatedContent
        if (list == null) {
            parcel.writeInt(0)
            // The list is the last value written, so returning early after the 0 flag leaves
            // nothing unwritten. Example: [x, null] writes 1, 2, x, then the null marker.
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(list.size)
        for (item in list) {
            parcel.writeParcelable(item, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDetails> {
        override fun createFromParcel(parcel: Parcel): ContentDetails {
            return ContentDetails(parcel)
        }

        override fun newArray(size: Int): Array<ContentDetails?> {
            return arrayOfNulls(size)
        }
    }
}
