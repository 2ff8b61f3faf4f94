/*
 * Orders licenses by lastReading, most recent first, with nulls last.
 */
package app.shelf

import app.audiobook2.License

class ReverseLastReadingComparator : Comparator<License> {
    override fun compare(a: License, b: License): Int {
        return compareValues(b.lastReading, a.lastReading)
    }
}
