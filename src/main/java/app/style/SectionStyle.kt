package app.style

/**
 * Maps a section's displayType name to its view type (the codes of ContentAdapter's VIEW_TYPE_*
 * constants, SectionAdapter's section rows and BookListAdapter's grids share one code space).
 * Written from ContentAdapter and SectionAdapter (which calls it ContentTypeMapper): fromName throws
 * for a name it does not know, and the adapters then fall back to their default row; toCode accepts
 * only a known view type.
 */
object SectionStyle {
    private val codes = mapOf(
        "CONTENT_WITH_RANK_TITLE" to 102,
        "CONTENT_LIST_WITH_RANK" to 102,
        "STYLE_SLIDE_VIDEO_LARGE" to 55,
        "STYLE_SLIDE_RELATED_VIDEO" to 55,
        "STYLE_SEARCH_RESULT_VIDEO" to 55,
        "STYLE_SEARCH_RESULT_TAG" to 101,
        "BANNER_SQUARE" to 109,
        "BANNER_RECTANGLE" to 110,
        "CONTENT_WITH_TITLE" to 52,
        "STYLE_SLIDE_LEGACY_BOOK_TITLE" to 53,
        "STYLE_BANNER_SQUARE_NO_SLIDE" to 32,
        "STYLE_SLIDE_RELATED_BOOK" to 54,
        "STYLE_SEARCH_RESULT_BOOK" to 54,
        "STYLE_SEARCH_RESULT_AUDIO_BOOK" to 93,
        "STYLE_SEARCH_RESULT_CREATOR" to 95,
        "STYLE_MAGAZINE_SET" to 58,
        "STYLE_SLIDE_SPONSOR_LARGE" to 57,
        "STYLE_SLIDE_SPONSOR_SMALL" to 56,
        "STYLE_SLIDE_SUBCATEGORY" to 54,
        "CONTENT" to 10,
        "STYLE_LEGACY_BANNER_INDICATOR" to 30,
        "STYLE_BANNER_SQUARE" to 31,
        "STYLE_LICENSE_BOOK" to 60,
        "STYLE_LICENSE_VIDEO" to 61,
        "STYLE_LICENSE_AUDIOBOOK" to 62,
        "STYLE_LICENSE_MAGAZINE" to 63,
        "STYLE_CATEGORY_BOOK_GRID" to 92
    )

    fun fromName(name: String?): Int =
        codes[name] ?: throw IllegalArgumentException("Unknown section style: $name")

    fun toCode(style: Int): Int {
        require(style in codes.values) { "Unknown section view type: $style" }
        return style
    }

    fun parse(name: String?): Int = fromName(name)

    fun toViewType(style: Int): Int = toCode(style)
}
