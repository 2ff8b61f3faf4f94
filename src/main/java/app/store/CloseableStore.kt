/*
 * A readable store that can also be called with two arguments to produce a value, and that needs
 * an explicit close.
 */
package app.store

interface CloseableStore<D, E, V> : ReadableStore<V>, (D, E) -> V {
    fun close()
}
