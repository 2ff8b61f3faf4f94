/*
 * Key for a subtype element that keeps a base key and a safeCast function returning an element as
 * E or null.
 */
package coroutine.context

abstract class AbstractContextKey<B : CoroutineContext.Element, E : B>(baseKey: CoroutineContext.Key<B>, safeCast: (CoroutineContext.Element) -> E?) : CoroutineContext.Key<E> {
    public val baseKey: CoroutineContext.Key<*>
    public val safeCast: (CoroutineContext.Element) -> E?
    init {
        this.safeCast = safeCast
        // Chained keys all point at the topmost base key
        this.baseKey = if ((baseKey is AbstractContextKey<*, *>)) baseKey.baseKey else baseKey
    }
}
