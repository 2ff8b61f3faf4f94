/*
 * Wraps a Gson-parsed list of categories so it can be parceled, and lets each category be turned
 * into a ContentModel. The outer class writes a null flag, the list size and then a flag per item,
 * delegating each present item to Category.writeToParcel. The Parcel constructor mirrors that
 * through Category.CREATOR, so both sides must stay in step.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import com.google.gson.annotations.SerializedName

data class CategoryData(
    @SerializedName("category")
    val category: List<Category?>? = null,
) : Parcelable {
    // List is stored as a presence flag, its size, then each item with its own presence flag
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else {
            // The size follows the list's presence flag. A list of three with a null middle entry
            // reads as 1, 3, then 1 plus four strings, 0, and 1 plus four strings.
            val size = source.readInt()
            ArrayList<Category?>(size).apply {
                repeat(size) {
                    add(if (source.readInt() == 0) null else Category.CREATOR.createFromParcel(source))
                }
            }
        },
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
        if (category == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(category.size)
            category.forEach { item ->
                if (item == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // Writes straight into the same Parcel, so the item's four strings follow its
                    // flag with no length prefix.
                    item.writeToParcel(this, flag)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<CategoryData> {
            override fun createFromParcel(source: Parcel): CategoryData = CategoryData(source)
            override fun newArray(size: Int): Array<CategoryData?> = arrayOfNulls(size)
        }
    }

    data class Category(

        @SerializedName("contentType")
        val contentType: String? = null,
        @SerializedName("coverImage")
        val coverImage: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("uid")
        val uid: String? = null,

        ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        /**
         * Four nullable strings go in fixed order, and the Category Parcel constructor reads them
         * back by position.
         */
        override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
            writeString(contentType)
            writeString(coverImage)
            writeString(name)
            writeString(uid)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
                override fun createFromParcel(source: Parcel): Category = Category(source)
                override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
            }
        }

        override fun toString(): String {
            return "Category(contentType=$contentType, coverImage=$coverImage, name=$name, uid=$uid)"
        }

        /**
         * Maps uid to categoryId and name to categoryName, copies coverImage and contentType, and
         * leaves every other ContentModel parameter at its default.
         */
        fun toContentItem(): ContentModel = ContentModel(
            categoryId = this.uid,
            categoryName = this.name,
            coverImage = this.coverImage,
            contentType = this.contentType
        )
    }
}
