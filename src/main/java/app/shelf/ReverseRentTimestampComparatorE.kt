/*
 * Orders licenses by descending rentTimestamp, placing licenses with null timestamps at the end.
 */
package app.shelf

import app.audiobook2.License

class ReverseRentTimestampComparatorE : Comparator<License> {
    override fun compare(o1: License, o2: License): Int {
        return compareValues(o2.rentTimestamp, o1.rentTimestamp)
    }
}
