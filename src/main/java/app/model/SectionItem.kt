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
)
