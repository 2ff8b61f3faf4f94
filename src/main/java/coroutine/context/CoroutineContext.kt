/*
 * An immutable keyed set of elements. get finds an element by key, minusKey drops it, plus merges
 * another context so that its elements replace same-key ones, and fold visits the elements from
 * left to right. Each element is itself a one-entry context, and ElementDefaults supplies that
 * behaviour: keys match by equality, and plus merges through PlusAccumulator.
 */
package coroutine.context

interface CoroutineContext {
    operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E?

    fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R

    fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext

    fun plus(context: CoroutineContext): CoroutineContext

    interface Key<E : CoroutineContext.Element>

    interface Element : CoroutineContext {
        val key: CoroutineContext.Key<*>

        object ElementDefaults {
            fun <E : CoroutineContext.Element> getPolymorphicElement(element: CoroutineContext.Element, key: CoroutineContext.Key<E>): E? {
                return if ((element.key == key)) element as E else null
            }

            fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
                return if ((element.key == key)) EmptyContext else element
            }

            fun plus(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
                return if (context === EmptyContext) element else context.fold<CoroutineContext>(element, PlusAccumulator)
            }
        }
    }
}
