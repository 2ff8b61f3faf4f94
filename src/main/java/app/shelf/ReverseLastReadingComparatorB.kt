/*
 * Orders licenses by descending lastReading; a null lastReading sorts after any value.
 */
package app.shelf

import app.audiobook2.License

class ReverseLastReadingComparatorB : Comparator<License> {
    override fun compare(o1: License, o2: License): Int {
        return compareValues(o2.lastReading, o1.lastReading)
    }
}
