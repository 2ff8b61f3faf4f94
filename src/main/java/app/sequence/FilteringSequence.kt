/*
 * Lazily passes on only the elements whose predicate result equals sendWhen, so true keeps matches
 * and false drops them. For source [1,2,3] with an is-even predicate and sendWhen false, the
 * result is 1 then 3. Each iterator keeps one look-ahead item, and hasNext and next share that
 * buffer.
 */
package app.sequence

internal class FilteringSequence<T : Any>(private val sequence: Sequence<T>, private val sendWhen: Boolean, private val predicate: (T) -> Boolean) :
    Sequence<T> {
    override fun iterator(): Iterator<T> {
        return FilteringIterator()
    }

    private inner class FilteringIterator : Iterator<T> {
        val iterator = sequence.iterator()

        var nextState = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextItem: T? = null

        /**
         * Consumes source elements until one qualifies. Rejected elements are lost, and an
         * exhausted source leaves the state at 0 for good.
         */
        fun calcNext() {
            while (iterator.hasNext()) {
                val item: T = iterator.next()
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calcNext()
            }
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) {
                calcNext()
            }

            // Reached only after calcNext found no qualifying element, so asking past the end
            // throws instead of returning null.
            if (nextState == 0) {
                throw NoSuchElementException()
            }
            val result = nextItem
            // Clearing the buffer and resetting the state to unknown makes the following hasNext
            // or next fetch a fresh element.
            nextItem = null
            nextState = -1
            return result as T
        }
    }
}
