package app.util

import app.model.SectionItem

/**
 * Written from SectionAdapter, its only user: the grid span of a section's list, 0 for the one
 * horizontal row that ContentAdapter draws. The licence shelves and the category grid are grids of
 * three columns drawn by BookListAdapter (which sets the final span itself).
 */
object SpanResolver {
    fun resolve(section: SectionItem<*>): Int = when (section.displayType) {
        "STYLE_LICENSE_BOOK", "STYLE_LICENSE_AUDIOBOOK", "STYLE_LICENSE_MAGAZINE", "STYLE_LICENSE_VIDEO",
        "STYLE_CATEGORY_BOOK_GRID" -> 3
        else -> 0
    }
}
