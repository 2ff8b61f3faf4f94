/*
 * Orders ContentItems by upload date, oldest first, with null dates before any date.
 */
package app.episodes

import app.content.model.ContentItem

class AscendingDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            (a as ContentItem).uploadDate,
            (b as ContentItem).uploadDate
        )
}
