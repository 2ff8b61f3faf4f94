package app.style

/**
 * Maps a section's displayType name to the row view type ContentAdapter inflates for it (the
 * codes of ContentAdapter's VIEW_TYPE_* constants). Written from ContentAdapter, its only user:
 * fromName throws for a name it does not know, and the adapter then falls back to its small book
 * row; toCode accepts only a known view type.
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
        "STYLE_SLIDE_SUBCATEGORY" to 111,
        "CONTENT" to 10
    )

    fun fromName(name: String?): Int =
        codes[name] ?: throw IllegalArgumentException("Unknown section style: $name")

    fun toCode(style: Int): Int {
        require(style in codes.values) { "Unknown section view type: $style" }
        return style
    }
}
