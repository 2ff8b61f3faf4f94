/*
 * Source of elements that only has to supply an iterator when asked.
 */
package app.sequence

public interface Sequence<out T> {
    public operator fun iterator(): Iterator<T>
}
