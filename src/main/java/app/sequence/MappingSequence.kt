/*
 * Lazily applies transformer to each source element as next() is called, and caches nothing. Each
 * iterator() call starts a new traversal of the source, and hasNext simply defers to it.
 */
package app.sequence

internal class MappingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    override fun iterator(): Iterator<R> {
        return MappingIterator()
    }

    private inner class MappingIterator : Iterator<R> {
        val iterator = sequence.iterator()
        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): R {
            return transformer(iterator.next())
        }
    }
}
