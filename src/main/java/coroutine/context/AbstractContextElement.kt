/*
 * Base for a context element that carries its own key. Lookup and removal match keys by equality
 * through the ElementDefaults helpers, plus merges through PlusAccumulator, and fold applies the
 * operation to this element once.
 */
package coroutine.context

abstract class AbstractContextElement(final override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return CoroutineContext.Element.ElementDefaults.minusKey(this, key)
    }

    final override fun plus(context: CoroutineContext): CoroutineContext {
        return CoroutineContext.Element.ElementDefaults.plus(this, context)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return CoroutineContext.Element.ElementDefaults.getPolymorphicElement(this, key)
    }

    final override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }
}
