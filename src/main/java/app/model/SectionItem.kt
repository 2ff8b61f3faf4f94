package app.model

/**
 * Defaults describe a book-style category section. sectionData, displayType and fontId can be
 * reassigned after construction.
 */
data class SectionItem<T>(
    val sectionTitle: String,
    var sectionData: List<T>,
    val sectionType: String = "STYLE_BOOK",
    var displayType: String = "STYLE_BOOK",
    val segmentType: String ="CATEGORY_CONTENT",
    val sectionSubtitle: String? = null,
    val homeSetId: String? = null,
    val categoryId: String? = null,
    val subcategoryId: String? = null,
    val searchKey: String? = null,
    val isFromBanner: Boolean = false,
    val licenseType: String = "RENT",
    val sortType: String? = null,
    var fontId : Int? = 0
) {
    companion object {
        /** The search result form: the title, contents, their style names (the content style is also the segment "see all" reads) and the key for more items. */
        operator fun <T> invoke(title: String, contents: List<T>, contentStyle: String = "STYLE_BOOK", layoutStyle: String = "STYLE_BOOK", moreItemsUrl: String? = null) =
            SectionItem(title, contents, contentStyle, layoutStyle, segmentType = contentStyle, searchKey = moreItemsUrl)

        /** The home section form: the section's uid is the home set id. */
        operator fun <T> invoke(title: String, list: List<T>, segmentType: String, displayType: String, subtitle: String?, uid: String?, categoryUid: String?, subcategoryUid: String?, sortType: String?) =
            SectionItem(title, list, displayType = displayType, segmentType = segmentType, sectionSubtitle = subtitle, homeSetId = uid, categoryId = categoryUid, subcategoryId = subcategoryUid, sortType = sortType)

        /** The subcategory slide form: the name, the items, the section style and the display style. */
        operator fun <T> invoke(_name: String, _items: List<T>, contentSubcategory: String, contentStyle: String) =
            SectionItem(_name, _items, contentSubcategory, contentStyle)
    }
}
