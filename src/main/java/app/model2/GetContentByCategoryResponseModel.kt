/*
 * Gson-mapped reply listing contents grouped by subcategory, with helpers that filter and test
 * that grouping and turn one group into a SectionItem. Data and SubcategoryData are Parcelable.
 * Data frames its nullable list with a presence flag and a null flag per entry, then delegates
 * each entry to SubcategoryData. SubcategoryData writes its ContentModel items through
 * writeParcelable, which tags each one with its class. Every writeToParcel must keep the exact
 * order its CREATOR reads.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import app.model.SectionItem
import com.google.gson.annotations.SerializedName

data class GetContentByCategoryResponseModel(
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("status")
    var status: Boolean? = false
) {
    data class SubcategoryData(
        @SerializedName("subcategoryUID")
        val subcategoryId: String? = null,
        @SerializedName("subcategoryName")
        val subcategoryName: String? = null,
        @SerializedName("contents")
        val contents: MutableList<ContentModel?>? = null
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * The style follows only the first item: if its contentType is "video", the related-video
         * slide is used. A null first item or a null list falls back to the subcategory slide.
         * contentSubcategory is the same fixed value in both cases.
         */
        fun toSection() : SectionItem<ContentModel?> {
            val contentType = contents?.getOrNull(0)?.contentType
            val style = if (contentType == "video") "STYLE_SLIDE_RELATED_VIDEO" else "STYLE_SLIDE_SUBCATEGORY"
            return SectionItem(
                _name = subcategoryName.orEmpty(),
                _items = contents ?: ArrayList(),
                contentSubcategory = "STYLE_SLIDE_SUBCATEGORY",
                contentStyle = style
            )
        }

        /**
         * Two strings come first, then a presence flag and the size. writeParcelable handles null
         * items by itself, so unlike Data there is no separate per-item flag here.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeString(subcategoryId)
            writeString(subcategoryName)
            val items = contents
            if (items == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(items.size)
                for (item in items) {
                    writeParcelable(item, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SubcategoryData> {
                override fun createFromParcel(parcel: Parcel): SubcategoryData = with(parcel) {
                    val subcategoryId = readString()
                    val subcategoryName = readString()
                    var list: ArrayList<ContentModel?>? = null
                    if (readInt() != 0) {
                        val size = readInt()
                        val items = ArrayList<ContentModel?>(size)
                        repeat(size) {
                            // SubcategoryData's class loader resolves the class name that
                            // writeParcelable stored for each item; a null item reads back as
                            // null.
                            items.add(readParcelable(SubcategoryData::class.java.classLoader))
                        }
                        list = items
                    }
                    SubcategoryData(subcategoryId, subcategoryName, list)
                }
                override fun newArray(size: Int): Array<SubcategoryData?> = arrayOfNulls(size)
            }
        }
    }
    data class Data(
        @SerializedName("contentsByCategory")
        var contentsByCategory: MutableList<SubcategoryData?>? = null
    ) : Parcelable {

        override fun describeContents() = 0

        // Presence flag, size, then every element behind its own null flag
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            val list = contentsByCategory
            if (list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(list.size)
                for (item in list) {
                    if (item == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        item.writeToParcel(this, flags)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                // Mirrors writeToParcel above: a leading 0 gives a null list; otherwise each
                // slot's flag chooses between null and a SubcategoryData read in place.
                override fun createFromParcel(parcel: Parcel): Data = with(parcel) {
                    var list: ArrayList<SubcategoryData?>? = null
                    if (readInt() != 0) {
                        val size = readInt()
                        val items = ArrayList<SubcategoryData?>(size)
                        repeat(size) {
                            items.add(if (readInt() == 0) null else SubcategoryData.CREATOR.createFromParcel(parcel))
                        }
                        list = items
                    }
                    Data(list)
                }
                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
        }

    }

    /**
     * Drops null subcategories and those whose contents are null or empty. When data or
     * contentsByCategory is null, the safe cast yields null. Any throwable is printed and also
     * turns into null.
     */
    fun getNonEmptySubcategories(): ArrayList<SubcategoryData>? {
        return try {
            data?.contentsByCategory?.filterNotNull()?.filter { !it.contents.isNullOrEmpty() } as ArrayList<SubcategoryData>?
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    fun isEmpty(): Boolean {
        // mapNotNull skips subcategories whose contents are null, so they add nothing to the
        // total.
        val sizeList = data?.contentsByCategory?.filterNotNull()?.mapNotNull { it.contents?.size }
        // Empty content lists still count as empty. For example, sizes [0, 3] sum to 3, so isEmpty
        // is false; a null data block or only-null contents give 0, so it is true.
        val isEmpty = if (sizeList.isNullOrEmpty()) 0 else sizeList.sum()

        return isEmpty == 0
    }

    fun setStatusFalse(){
        status = false
    }
}
