/*
 * Orders ContentItems by upload date, newest first, with null dates after any date.
 */
package app.episodes

import app.content.model.ContentItem

class DescendingDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as ContentItem).uploadDate,
        (a as ContentItem).uploadDate
    )
}
