package collection

/**
 * Map from long keys to values in two parallel arrays sorted by key. A removed entry is only
 * overwritten with [SparseMarkers.DELETED] and [garbage] set; the arrays are compacted before the
 * next lookup by index. The storage fields are open so that a pager can compact them itself.
 */
class LongSparseMap<E> {
    @JvmField var garbage = false
    @JvmField var keys = LongArray(10)
    @JvmField var values = arrayOfNulls<Any>(10)
    @JvmField var count = 0

    private fun indexOf(key: Long) = java.util.Arrays.binarySearch(keys, 0, count, key)

    @Suppress("UNCHECKED_CAST")
    fun get(key: Long): E? {
        val i = indexOf(key)
        return if (i < 0 || values[i] === SparseMarkers.DELETED) null else values[i] as E?
    }

    fun put(key: Long, value: E?) {
        var i = indexOf(key)
        if (i >= 0) {
            values[i] = value
            return
        }
        i = i.inv()
        if (i < count && values[i] === SparseMarkers.DELETED) {
            keys[i] = key
            values[i] = value
            return
        }
        if (garbage && count >= keys.size) {
            gc()
            i = indexOf(key).inv()
        }
        if (count >= keys.size) {
            keys = keys.copyOf(count * 2)
            values = values.copyOf(count * 2)
        }
        System.arraycopy(keys, i, keys, i + 1, count - i)
        System.arraycopy(values, i, values, i + 1, count - i)
        keys[i] = key
        values[i] = value
        count++
    }

    fun remove(key: Long) {
        val i = indexOf(key)
        if (i >= 0 && values[i] !== SparseMarkers.DELETED) {
            values[i] = SparseMarkers.DELETED
            garbage = true
        }
    }

    fun clear() {
        values.fill(null, 0, count)
        count = 0
        garbage = false
    }

    fun size(): Int {
        if (garbage) gc()
        return count
    }

    fun keyAt(index: Int): Long {
        if (garbage) gc()
        return keys[index]
    }

    @Suppress("UNCHECKED_CAST")
    fun valueAt(index: Int): E {
        if (garbage) gc()
        return values[index] as E
    }

    private fun gc() {
        var kept = 0
        for (i in 0 until count) {
            val value = values[i]
            if (value !== SparseMarkers.DELETED) {
                keys[kept] = keys[i]
                values[kept] = value
                kept++
            }
        }
        values.fill(null, kept, count)
        garbage = false
        count = kept
    }
}

/** Markers shared by the sparse maps. */
object SparseMarkers {
    /** Stands in a value slot whose entry was removed. */
    @JvmField val DELETED = Any()
}
