/*
 * Binary searches over the first size elements of sorted int or long arrays, plus shared empty
 * arrays.
 */
package app.search3

object ArraySearch {

    val EmptyIntArray = intArrayOf()
    val EmptyLongArray = longArrayOf()
    val EmptyObjectArray = arrayOfNulls<Any>(0)

    /**
     * Indices 0 until size must be sorted ascending; size 0 skips the loop and returns -1.
     */
    fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
        var low = 0
        var high = size - 1

        while (low <= high) {
            // Shifting the sum right unsigned gives the right midpoint even when low + high
            // overflows Int.
            val mid = (low + high) ushr 1
            val midVal = array[mid]

            if (midVal < value) {
                low = mid + 1
            } else if (midVal > value) {
                high = mid - 1
            } else {
                return mid // value found
            }
        }
        // The not-found result is the inverted insertion point, so it is always negative:
        // searching 4 in [1, 3, 5] ends with low 2 and returns -3.
        return low.inv() // value not found.
    }

    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1

        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]

            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                return mid // value found
            }
        }
        return lo.inv() // value not found
    }
}
