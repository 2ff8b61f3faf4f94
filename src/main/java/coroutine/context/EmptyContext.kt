/*
 * An element-free context that is the identity for merging: get finds nothing, minusKey returns
 * itself, fold returns the initial value and plus returns the other context unchanged.
 */
package coroutine.context

import java.io.Serializable

object EmptyContext : CoroutineContext, Serializable {
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
