/*
 * Holds the home screen's section list as Gson parses it, and turns each section into a
 * SectionItem for display. HomeSectionData wraps a nullable list of Home segments. toSectionModels
 * drops null segments and those whose toSectionModel returns null, so the caller gets only
 * sections with at least one content. Home, HomeLastKeyString and the outer class implement
 * Parcelable by hand: each writeToParcel writes fields in a fixed order, and the matching CREATOR
 * reads them back in exactly that order, so any field that is added or moved must change on both
 * sides together. Data is a plain Gson target for a listing page and is not parcelable.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.model.SectionItem
import com.google.gson.annotations.SerializedName
import login.LastKey

/**
 * Gson fills sections from the "home" key. Both the list and its entries may be null, and
 * setSections replaces the list by assigning the given reference.
 */
class HomeSectionData(
    @SerializedName("home") private var sections: List<Home?>?
) : Parcelable {
    fun getSections(): List<Home?>? {
        return sections
    }

    /**
     * Null segments are removed first, then each segment's toSectionModel result is kept only when
     * it is non-null. A null sections list gives an empty list rather than null. For example,
     * [null, A, B], where B has no non-null contents, yields just A's section.
     */
    fun toSectionModels(): List<SectionItem<ContentModel>> {
        return sections?.filterNotNull()?.mapNotNull {
            it.toSectionModel()
        } ?: listOf()
    }

    fun setSections(sections: List<Home?>?) {
        this.sections = sections
    }

    /**
     * Equality rests only on the list, through List.equals, so element order and each Home's own
     * equals both matter. hashCode gives 0 for a null list, so two instances with null lists are
     * equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeSectionData) return false

        if (sections != other.sections) return false

        return true
    }

    override fun hashCode(): Int {
        return sections?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "HomeSectionData(home=$sections)"
    }

    /**
     * Layout: an int flag (0 for a null list, 1 for present), then the size, then for each entry a
     * flag of 0 for null, or 1 followed by that Home's own fields. createFromParcel below reads
     * the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val sections = this.sections
        if (sections == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(sections.size)
        for (section in sections) {
            if (section == null) {
                parcel.writeInt(0)
                continue
            }
            parcel.writeInt(1)
            section.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeSectionData> {
        /**
         * A first int of 0 leaves sections null. Otherwise the list is presized to the stored
         * count and filled entry by entry.
         */
        override fun createFromParcel(parcel: Parcel): HomeSectionData {
            var sections: ArrayList<Home?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                sections = ArrayList(size)
                for (i in 0 until size) {
                    // A 0 flag restores a null entry; otherwise Home's fields are read inline from
                    // the current parcel position. The list therefore keeps its original length
                    // and its null positions.
                    sections.add(if (parcel.readInt() == 0) null else Home.CREATOR.createFromParcel(parcel))
                }
            }
            return HomeSectionData(sections)
        }

        override fun newArray(size: Int): Array<HomeSectionData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Wrapper class for each home segment
     */
    class Home(
        @SerializedName("segmentType") private var segmentType: String? = null,
        @SerializedName("displayType") private var displayType: String? = null,
        @SerializedName("contents") private var contents: List<ContentModel?>? = null,
        @SerializedName("subtitle") private var subtitle: String? = null,
        @SerializedName("title") private var title: String? = null,
        @SerializedName("subcategoryUID") private var subcategoryUid: String? = null,
        @SerializedName("categoryUID") private var categoryUid: String? = null,
        @SerializedName("uid")
            /**
             * homeSetId
             */
        private var uid: String? = null,
        @SerializedName("lastEvaluatedKey") private var lastEvaluatedKey: LastKey? = null,
        @SerializedName("categories") private var categories: List<ContentFilters.Category>? = null,
        @SerializedName("sortType") private var sortType: String? = null
    ) : Parcelable {

        /**
         * Builds a new ContentFilters from the raw categories on every call, passing them as they
         * are, null included.
         */
        fun getCategoryGroup(): ContentFilters {
            return ContentFilters(categories)
        }

        fun getContents(): List<ContentModel?>? {
            return contents
        }

        fun getUid(): String? {
            return uid
        }

        fun getSegmentType(): String? {
            return segmentType
        }

        fun getTitle(): String? {
            return title
        }

        /**
         * A segment counts as empty only when both contents and categories are null or empty, so a
         * segment holding only categories is not empty. HomeSectionUtils uses this to decide
         * whether the whole home screen is empty.
         */
        fun hasNoItems(): Boolean {
            return contents.isNullOrEmpty() && categories.isNullOrEmpty()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Home) return false

            if (segmentType != other.segmentType) return false
            if (displayType != other.displayType) return false
            if (contents != other.contents) return false
            if (subtitle != other.subtitle) return false
            if (title != other.title) return false
            if (subcategoryUid != other.subcategoryUid) return false
            if (categoryUid != other.categoryUid) return false
            if (uid != other.uid) return false
            if (lastEvaluatedKey != other.lastEvaluatedKey) return false
            if (categories != other.categories) return false
            if (sortType != other.sortType) return false

            return true
        }

        /**
         * Combines every field in the same order that equals checks them, with each null field
         * contributing 0, so equal Homes produce equal hashes.
         */
        override fun hashCode(): Int {
            var result = segmentType?.hashCode() ?: 0
            result = 31 * result + (displayType?.hashCode() ?: 0)
            result = 31 * result + (contents?.hashCode() ?: 0)
            result = 31 * result + (subtitle?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (subcategoryUid?.hashCode() ?: 0)
            result = 31 * result + (categoryUid?.hashCode() ?: 0)
            result = 31 * result + (uid?.hashCode() ?: 0)
            result = 31 * result + (lastEvaluatedKey?.hashCode() ?: 0)
            result = 31 * result + (categories?.hashCode() ?: 0)
            result = 31 * result + (sortType?.hashCode() ?: 0)
            return result
        }

        /**
         * Returns null when contents is null or holds only nulls, which lets toSectionModels drop
         * the segment. Otherwise the non-null contents are trimmed to a display limit, a style
         * name is chosen from displayType, and the result is packed into a SectionItem.
         */
        fun toSectionModel(): SectionItem<ContentModel>? {
            return contents?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let {
                // The "contentSlideWithButtonDetail" type shows up to 10 items; every other
                // display type is capped at 6.
                val maxItems = if (displayType == "contentSlideWithButtonDetail") 10 else 6
                // For example, 8 contents under "contentSlideWithButtonDetail" are all kept, while
                // 8 under "banner" become the first 6. A list within the limit is used as is,
                // without slicing.
                val items = if (it.size <= maxItems) it else it.slice(0 until maxItems)
                // The type of the first non-null content, taken before trimming, chooses between
                // the video and book styles below. A null type is treated as "ebook", so it falls
                // into the book branch.
                val contentType = it.first().contentType ?: "ebook"
                // Known display types map to fixed style names. "allCategory", "videoList" and
                // "content" also depend on contentType, where only "video" selects the video
                // style. A null displayType ends up as "STYLE_BOOK".
                val style = when (displayType) {
                    "contentSlideWithButtonDetail" -> "STYLE_POPULAR"
                    "contentWithDetail" -> "STYLE_FAVOURITE_BOOK_TEXT"
                    "videoSlide" -> "STYLE_SLIDE_VIDEO_LARGE"
                    "banner" -> "STYLE_BANNER_SQUARE_NO_SLIDE"
                    "contentWithButtonDetail" -> "STYLE_FAVOURITE_BOOK_BUTTON_TEXT"
                    "contentWithButton" -> "STYLE_FAVOURITE_BOOK_BUTTON"
                    "newspaperSet", "magazineSet" -> "STYLE_MAGAZINE_SET"
                    "allCategory" -> when (contentType) {
                        "video" -> "STYLE_CATEGORY_VIDEO"
                        else -> "STYLE_CATEGORY_BOOK"
                    }
                    "videoList", "content" -> when (contentType) {
                        "video" -> "STYLE_HOME_VIDEO_ALL"
                        else -> "STYLE_FAVOURITE_BOOK_ALL"
                    }
                    // Unknown display types are passed through as the style
                    else -> displayType ?: "STYLE_BOOK"
                }

                // For newspaper and magazine sets, each shown item's displayTitle is replaced by
                // its title plus an empty second value. This changes the ContentModel objects
                // themselves, which are the same objects held in this segment's contents. Items
                // trimmed away are left unchanged.
                if (style == "STYLE_MAGAZINE_SET") {
                    items.forEach {
                        it.displayTitle =
                            ContentModel.DisplayTitle(
                                it.title ?: "",
                                ""
                            )
                    }
                }

                // A null title or segmentType becomes an empty string, while subtitle and the ids
                // stay nullable. displayType carries the chosen style, not the raw server value.
                SectionItem(
                    title = title ?: "",
                    list = items,
                    segmentType = segmentType ?: "",
                    displayType = style,
                    subtitle = subtitle,
                    uid = uid,
                    categoryUid = categoryUid,
                    subcategoryUid = subcategoryUid,
                    sortType = sortType
                )
            }
        }

        override fun toString(): String {
            return "Home(segmentType=$segmentType, displayType=$displayType, contents=$contents, subtitle=$subtitle, title=$title, subcategoryId=$subcategoryUid, categoryId=$categoryUid, homeSetId=$uid, lastEvaluatedKey=$lastEvaluatedKey, categories=$categories, sortType=$sortType)"
        }

        /**
         * Write order: segmentType, displayType, the contents block, subtitle, title,
         * subcategoryUid, categoryUid, uid, lastEvaluatedKey, the categories block, sortType.
         * createFromParcel must read in this same order. Each list block is a 0 flag for null, or
         * a 1, the size and then the items.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(segmentType)
            parcel.writeString(displayType)
            val contents = this.contents
            if (contents == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(contents.size)
                for (content in contents) {
                    // writeParcelable records a null item itself, so items need no separate
                    // presence flag here, unlike the entries of the outer list.
                    parcel.writeParcelable(content, flags)
                }
            }
            parcel.writeString(subtitle)
            parcel.writeString(title)
            parcel.writeString(subcategoryUid)
            parcel.writeString(categoryUid)
            parcel.writeString(uid)
            // lastEvaluatedKey goes through writeParcelable, so LastKey has to be Parcelable. A
            // null key is written as null and is read back as null.
            parcel.writeParcelable(lastEvaluatedKey, flags)
            val categories = this.categories
            if (categories == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(categories.size)
                for (category in categories) {
                    parcel.writeParcelable(category, flags)
                }
            }
            parcel.writeString(sortType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Home> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Home {
                val segmentType = parcel.readString()
                val displayType = parcel.readString()
                var contents: ArrayList<ContentModel?>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    contents = ArrayList(size)
                    for (i in 0 until size) {
                        // Items are read with Home's class loader so that readParcelable can
                        // resolve the ContentModel class. A null item comes back as a null entry.
                        contents.add(parcel.readParcelable<ContentModel>(Home::class.java.classLoader))
                    }
                }
                val subtitle = parcel.readString()
                val title = parcel.readString()
                val subcategoryUid = parcel.readString()
                val categoryUid = parcel.readString()
                val uid = parcel.readString()
                val lastEvaluatedKey = parcel.readParcelable<LastKey>(Home::class.java.classLoader)
                var categories: ArrayList<ContentFilters.Category?>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    categories = ArrayList(size)
                    for (i in 0 until size) {
                        categories.add(parcel.readParcelable<ContentFilters.Category>(Home::class.java.classLoader))
                    }
                }
                val sortType = parcel.readString()
                // The categories list is built with nullable elements and then cast to the
                // constructor's parameter type. Generics are erased, so the cast does not examine
                // individual elements at runtime.
                return Home(
                    segmentType,
                    displayType,
                    contents,
                    subtitle,
                    title,
                    subcategoryUid,
                    categoryUid,
                    uid,
                    lastEvaluatedKey,
                    categories as ArrayList<ContentFilters.Category>?,
                    sortType
                )
            }

            override fun newArray(size: Int): Array<Home?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A store listing page as the browsing screens read it: the server sends contents,
     * lastEvaluatedKey and categories.
     */
    class Data(
        @SerializedName("contents", alternate = ["items"]) val items: List<ContentModel?>? = null,
        @SerializedName("lastEvaluatedKey", alternate = ["nextKey"]) val nextKey: String? = null,
        @SerializedName("categories") private val categories: List<ContentFilters.Category?>? = null
    ) {
        /**
         * Computed on each read: null when the page has no categories, otherwise a new
         * ContentFilters over the list, which may hold null entries.
         */
        val filters: ContentFilters? get() = categories?.let { ContentFilters(it) }
    }

    /**
     * A listing segment whose lastEvaluatedKey is a plain string, unlike Home's LastKey. It is
     * parcelable, and its contents can be replaced through setContents.
     */
    class HomeLastKeyString(
        @SerializedName("contentListUID") private var contentListUid: String?,
        @SerializedName("segmentType") private var segmentType: String?,
        @SerializedName("contents") private var contents: List<ContentModel>?,
        @SerializedName("subtitle") private var subtitle: String?,
        @SerializedName("title") private var title: String?,
        @SerializedName("lastEvaluatedKey") private var lastEvaluatedKey: String?,
        @SerializedName("categories") private var categories: List<ContentFilters.Category>?,
    ) : Parcelable {

        /**
         * Gives an instance with every field null.
         */
        constructor() : this(null, null, null, null, null, null, null)

        fun getCategoryGroup(): ContentFilters {
            return ContentFilters(categories)
        }

        fun getContents(): List<ContentModel>? {
            return contents
        }

        fun getLastEvaluatedKey(): String? {
            return lastEvaluatedKey
        }

        fun setContents(contents: List<ContentModel>?) {
            this.contents = contents
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HomeLastKeyString) return false

            if (contentListUid != other.contentListUid) return false
            if (segmentType != other.segmentType) return false
            if (contents != other.contents) return false
            if (subtitle != other.subtitle) return false
            if (title != other.title) return false
            if (lastEvaluatedKey != other.lastEvaluatedKey) return false
            if (categories != other.categories) return false

            return true
        }

        override fun hashCode(): Int {
            var result = contentListUid?.hashCode() ?: 0
            result = 31 * result + (segmentType?.hashCode() ?: 0)
            result = 31 * result + (contents?.hashCode() ?: 0)
            result = 31 * result + (subtitle?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (lastEvaluatedKey?.hashCode() ?: 0)
            result = 31 * result + (categories?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "HomeLastKeyString(contentListId=$contentListUid, segmentType=$segmentType, contents=$contents, subtitle=$subtitle, title=$title, lastEvaluatedKey=$lastEvaluatedKey, categories=$categories)"
        }

        /**
         * Uses the same block layout as Home, in this order: contentListUid, segmentType, the
         * contents block, subtitle, title, lastEvaluatedKey, the categories block.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(contentListUid)
            parcel.writeString(segmentType)
            val contents = this.contents
            if (contents == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(contents.size)
                for (content in contents) {
                    parcel.writeParcelable(content, flags)
                }
            }
            parcel.writeString(subtitle)
            parcel.writeString(title)
            parcel.writeString(lastEvaluatedKey)
            val categories = this.categories
            if (categories == null) {
                parcel.writeInt(0)
                // Returning here skips nothing, since categories is the last field written.
                return
            }
            parcel.writeInt(1)
            parcel.writeInt(categories.size)
            for (category in categories) {
                parcel.writeParcelable(category, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HomeLastKeyString> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): HomeLastKeyString {
                val contentListUid = parcel.readString()
                val segmentType = parcel.readString()
                var contents: ArrayList<ContentModel?>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    contents = ArrayList(size)
                    for (i in 0 until size) {
                        contents.add(parcel.readParcelable<ContentModel>(HomeLastKeyString::class.java.classLoader))
                    }
                }
                val subtitle = parcel.readString()
                val title = parcel.readString()
                val lastEvaluatedKey = parcel.readString()
                var categories: ArrayList<ContentFilters.Category?>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    categories = ArrayList(size)
                    for (i in 0 until size) {
                        categories.add(parcel.readParcelable<ContentFilters.Category>(HomeLastKeyString::class.java.classLoader))
                    }
                }
                // Both lists are built with nullable elements and cast to the constructor's
                // element types. Generics are erased, so the entries are not examined by the
                // casts.
                return HomeLastKeyString(
                    contentListUid,
                    segmentType,
                    contents as ArrayList<ContentModel>?,
                    subtitle,
                    title,
                    lastEvaluatedKey,
                    categories as ArrayList<ContentFilters.Category>?
                )
            }

            override fun newArray(size: Int): Array<HomeLastKeyString?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/** The private fields of a listing page, read as properties from other files through their getters. */
val HomeSectionData.HomeLastKeyString.contents: List<ContentModel>? get() = getContents()
val HomeSectionData.HomeLastKeyString.lastEvaluatedKey: String? get() = getLastEvaluatedKey()
/**
 * Each read goes through getCategoryGroup, so every access builds a fresh ContentFilters.
 */
val HomeSectionData.HomeLastKeyString.categoryGroup: ContentFilters get() = getCategoryGroup()
val HomeSectionData.Home.contents: List<ContentModel?>? get() = getContents()
val HomeSectionData.Home.categoryGroup: ContentFilters get() = getCategoryGroup()
