/*
 * Hands back the same iterator on every call, so a second traversal continues where the first
 * stopped.
 */
package app.sequence

internal class IteratorSequence<T>(private val iterator: Iterator<T>) : Sequence<T> {
    override fun iterator(): Iterator<T> = iterator
}
