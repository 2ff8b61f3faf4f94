/*
 * Copies a collection's elements into an array, going by what the iterator yields rather than the
 * reported size. Both functions grow the array by half when more elements arrive, and trim or
 * null-terminate it when fewer arrive.
 */
package app.collect2

@JvmField
val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) return result
                    // For example, with i = 4 this gives 13 ushr 1 = 6, and with i = 1 it gives 2.
                    var newSize = (i * 3 + 1).ushr(1)    // max(1.5*i, i + 1)
                    // If the computed size is not larger than i, growth jumps to Int.MAX_VALUE -
                    // 2. If i has already reached that, no larger array can be made.
                    if (newSize <= i) {
                        newSize = Int.MAX_VALUE - 2
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements arrived than size reported, so the copy is cut to the i
                    // filled slots.
                    return result.copyOf(i)
                }
            }
        }
    }
    return EMPTY
}

@Suppress("UNCHECKED_CAST")
fun <T> toArray(collection: Collection<T>, array: Array<T>): Array<T> {
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }
    var result = if (size <= array.size) array
    else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            var newSize = (i * 3 + 1).ushr(1)    // max(1.5*i, i + 1)
            if (newSize <= i) {
                newSize = Int.MAX_VALUE - 2
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize) as Array<T>
        } else if (!iterator.hasNext()) {
            // The caller's array keeps its length, so the slot after the last element is set to
            // null to mark the end.
            if (result === array) {
                array[i] = null as T // null-terminate
                return array
            }
            return result.copyOf(i) as Array<T>
        }
    }
}
