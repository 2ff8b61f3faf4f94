/*
 * Presents an Iterable as a Sequence; each iterator() call delegates to the wrapped iterable.
 */
package app.collections

class IterableAdapter(val iterable: Iterable<Any?>) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = iterable.iterator()
}
