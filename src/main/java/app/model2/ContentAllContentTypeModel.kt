/*
 * Bundles a SearchResultContents, taken from JSON "contentBySubcategory" or "contents", with a
 * title, and carries both through a Parcel. The contents go first and the title second, in the
 * same order on write and on read.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.SearchResultContents
import com.google.gson.annotations.SerializedName

data class ContentAllContentType(

        @SerializedName("contentBySubcategory", alternate = ["contents"])
        val contents: SearchResultContents? = null,

        @SerializedName("title")
        var title: String? = null
) : Parcelable {
    /**
     * writeParcelable records the class name, so readParcelable resolves SearchResultContents
     * through this class's loader; a null contents reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(ContentAllContentType::class.java.classLoader),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contents, flags)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentAllContentType> {
        override fun createFromParcel(parcel: Parcel): ContentAllContentType {
            return ContentAllContentType(parcel)
        }

        override fun newArray(size: Int): Array<ContentAllContentType?> {
            return arrayOfNulls(size)
        }
    }
}
