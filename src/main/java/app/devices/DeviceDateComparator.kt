package app.devices

import app.model2.ActiveDevices

// Newest login first; a missing login date counts as 0
class DeviceDateComparator<T> : Comparator<T> {

    /**
     * Example: for compare(100, 200) the result is positive, so 200 sorts first.
     */
    override fun compare(first: T, second: T): Int {
        val secondDate = (second as ActiveDevices.Device).loginDate ?: 0L
        return compareValues(
            secondDate,
            (first as ActiveDevices.Device).loginDate
                ?: 0L
        )
    }
}
