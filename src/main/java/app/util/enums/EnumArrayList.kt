/*
 * Presents an array of enum constants as a read-only list whose lookups go straight to the
 * element's ordinal instead of scanning.
 */
package app.util.enums

import java.io.Serializable

/**
 * Read-only list over an array of enum constants, looked up by ordinal.
 */
internal class EnumArrayList<T : Enum<T>>(
    private val entries: Array<T>,
) : AbstractList<T>(), Serializable {
    
    override val size: Int
        get() = entries.size
    
    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        // Checks only the slot at the element's ordinal: with three entries, an element with
        // ordinal 1 is found only if entries[1] is that same object.
        if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) {
            return true
        }
        return false
    }
    
    override fun get(index: Int): T {
        val size = entries.size
        if (index < 0 || index >= size) {
            // For example, index 5 on three entries throws with "index: 5, size: 3".
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return entries[index]
    }
    
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) {
            ordinal
        } else {
            -1
        }
    }
    
    override fun lastIndexOf(element: T): Int {
        // Lookup checks only the ordinal's slot, so the first and last index are the same.
        return indexOf(element)
    }
}
