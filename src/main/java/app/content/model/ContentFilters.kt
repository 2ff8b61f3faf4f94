/*
 * Models a two-level filter tree, categories holding subcategories, that Gson fills from the JSON
 * keys named in the SerializedName annotations and that Android can pass around in a Parcel. Each
 * level writes its own fields and then calls the next level's writeToParcel, and the reads mirror
 * this through each nested CREATOR, so the write and read order of all three classes must stay in
 * step. A list and each of its entries may be null, so every list is written as a presence flag, a
 * size, and one presence flag per item. Equality and hashing compare values all the way down to
 * the subcategories.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ContentFilters(
    @SerializedName("categories")
    var categories: List<Category?>? = null
) : Parcelable {

    /**
     * Renamed on the JVM because the public categories property already generates a getCategories
     * getter with the same signature.
     */
    @JvmName("getCategoriesValue")
    fun getCategories() = categories

    /**
     * A filter category, whose JSON keys categoryUID and subcategory map to categoryId and
     * subcategories.
     */
    class Category(
        @SerializedName("categoryName")
        var categoryName: String? = null,
        @SerializedName("categoryUID")
        var categoryId: String? = null,
        @SerializedName("subcategory")
        var subcategories: List<Subcategory?>? = null
    ) : Parcelable {

        @JvmName("getCategoryIdValue")
        fun getCategoryId() = categoryId
        @JvmName("getCategoryNameValue")
        fun getCategoryName() = categoryName
        @JvmName("getSubcategoriesValue")
        fun getSubcategories() = subcategories

        class CategoryCreator : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                return Category(parcel)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }

        // A presence flag, then the size and the items, each with its own presence flag
        private constructor(source: Parcel) : this(
            categoryName = source.readString(),
            categoryId = source.readString(),
            subcategories = if (source.readInt() == 0) null else {
                // The size was written just before the items, so it sizes the list and bounds the
                // loop. For example, flag 1, size 2, then items flagged 1 and 0 read back as a
                // subcategory followed by null.
                val size = source.readInt()
                ArrayList<Subcategory?>(size).apply {
                    repeat(size) {
                        add(if (source.readInt() == 0) null else Subcategory.CREATOR.createFromParcel(source))
                    }
                }
            }
        )

        override fun describeContents(): Int = 0

        /**
         * Writes categoryName and categoryId before the list, matching the Parcel constructor. A
         * null list becomes a single 0 and returns, so nothing more follows for this category.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(categoryName)
            dest.writeString(categoryId)
            val list = subcategories
            if (list == null) {
                dest.writeInt(0)
                return
            }
            dest.writeInt(1)
            dest.writeInt(list.size)
            for (subcategory in list) {
                if (subcategory == null) {
                    dest.writeInt(0)
                    continue
                }
                dest.writeInt(1)
                subcategory.writeToParcel(dest, flags)
            }
        }

        /**
         * The list hash folds in each element, so two categories with equal subcategory lists in
         * the same order hash alike.
         */
        override fun hashCode(): Int {
            var result = categoryName?.hashCode() ?: 0
            result = 31 * result + (categoryId?.hashCode() ?: 0)
            result = 31 * result + (subcategories?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Category) return false

            if (categoryName != other.categoryName) return false
            if (categoryId != other.categoryId) return false
            return if (subcategories != other.subcategories) false else true
        }

        override fun toString(): String {
            return "Category(categoryName=$categoryName, categoryId=$categoryId, subcategories=$subcategories)"
        }


        companion object {
            @JvmField
            val CREATOR = CategoryCreator()
        }
    }

    class ContentFiltersCreator : Parcelable.Creator<ContentFilters> {
        override fun createFromParcel(parcel: Parcel): ContentFilters {
            return ContentFilters(parcel)
        }

        override fun newArray(size: Int): Array<ContentFilters?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Mirrors writeToParcel below. A 0 flag means a null categories list; otherwise the size is
     * read, then each category, itself prefixed by a flag, through Category.CREATOR.
     */
    private constructor(source: Parcel) : this(
        categories = if (source.readInt() == 0) null else {
            val size = source.readInt()
            ArrayList<Category?>(size).apply {
                repeat(size) {
                    add(if (source.readInt() == 0) null else Category.CREATOR.createFromParcel(source))
                }
            }
        }
    )

    override fun describeContents(): Int = 0
    /**
     * For categories [A, null] this writes 1, 2, then 1 followed by A's own fields, then 0 for the
     * null entry.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val list = categories
        if (list == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(list.size)
        for (category in list) {
            if (category == null) {
                dest.writeInt(0)
                continue
            }
            dest.writeInt(1)
            category.writeToParcel(dest, flags)
        }
    }

    override fun hashCode(): Int {
        return categories?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentFilters) return false

        // List equality compares elements in order, which reaches Category.equals and, through it,
        // Subcategory.equals.
        if (categories != other.categories) return false

        return true
    }

    override fun toString(): String {
        return "ContentFilters(categories=$categories)"
    }


    /**
     * A leaf filter value with a name and an id. The no-argument constructor gives an instance
     * with both fields null.
     */
    class Subcategory(
        @SerializedName("subcategoryName")
        var subcategoryName: String?,
        @SerializedName("subcategoryUID")
        var subcategoryId: String?
    ) : Parcelable {

        constructor() : this(null, null)

        @JvmName("getSubcategoryIdValue")
        fun getSubcategoryId() = subcategoryId
        @JvmName("getSubcategoryNameValue")
        fun getSubcategoryName() = subcategoryName

        class SubcategoryCreator : Parcelable.Creator<Subcategory> {
            override fun createFromParcel(parcel: Parcel): Subcategory {
                return Subcategory(parcel)
            }

            override fun newArray(size: Int): Array<Subcategory?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the two strings in the order writeToParcel writes them, name first.
         */
        private constructor(source: Parcel) : this(
            subcategoryName = source.readString(),
            subcategoryId = source.readString()
        )

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(subcategoryName)
            dest.writeString(subcategoryId)
        }

        /**
         * Two null fields give 0, and a null name leaves only the id's hash.
         */
        override fun hashCode(): Int {
            var result = subcategoryName?.hashCode() ?: 0
            result = 31 * result + (subcategoryId?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Subcategory) return false

            if (subcategoryName != other.subcategoryName) return false
            if (subcategoryId != other.subcategoryId) return false

            return true
        }

        override fun toString(): String {
            return "Subcategory(subcategoryName=$subcategoryName, subcategoryId=$subcategoryId)"
        }

        companion object {
            @JvmField
            val CREATOR = SubcategoryCreator()
        }
    }

    companion object {
        @JvmField
        val CREATOR = ContentFiltersCreator()
    }
}
