/*
 * Orders licenses newest rentTimestamp first; compareValues places nulls after every timestamp.
 */
package app.shelf

import app.audiobook2.License

class ReverseRentTimestampComparatorF : Comparator<License> {
    override fun compare(o1: License, o2: License): Int {
        return compareValues(o2.rentTimestamp, o1.rentTimestamp)
    }
}
