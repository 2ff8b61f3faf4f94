package pool

/**
 * Bounded pool is simple pool with minimal semantics. Elements can be added to it [release] and can
 * be retrieved out of it [acquire]. It holds at most [maxPoolSize] elements; once it is full, further
 * released elements are not kept.
 *
 * This class's methods are not thread-safe: use [SynchronizedPool] if that's what you need
 *
 * @param maxPoolSize lower limit is 1
 */
open class BoundedPool<T : Any>(maxPoolSize: Int) {

    /**
     * Number of filled slots. Slots below it hold pooled elements; slots from it upward are null.
     */
    var size = 0
    val elements: Array<Any?>

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        elements = arrayOfNulls(maxPoolSize)
    }

    public open fun acquire(): T? {

        // Takes from the top, so the most recently released element is handed out first.
        if (size > 0) {
            val lastIndex = size - 1
            val instance = elements[lastIndex]
            // Clears the slot so the pool keeps no reference to the element it hands out.
            elements[lastIndex] = null
            size--
            return instance as T
        }

        return null
    }

    /**
     * @return true if the [instance] was added to the pool, false if the pool is already full
     * @throws IllegalStateException if the [instance] is already in the pool
     */
    public open fun release(instance: T): Boolean {
        // the same instance must not be pooled twice
        var inPool = false
        // Compares by identity, so an equal but distinct object is still accepted.
        for (i in 0 until size) {
            if (elements[i] === instance) {
                inPool = true
                break
            }
        }
        if (inPool) error("Already in the pool!")

        if (size < elements.size) {
            elements[size] = instance
            size++
            return true
        }

        return false
    }
}
