/*
 * The fold step used by plus on elements and combined contexts: each incoming element first
 * replaces any same-key element already in the accumulated context.
 */
package coroutine.context

// Merges an element into the accumulated context, keeping the interceptor in front
object PlusAccumulator : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        val minusKey: CoroutineContext = acc.minusKey(element.key)
        if (minusKey === EmptyContext) {
            return element
        } else {
            // An interceptor found here is pulled out and wrapped around the rest, so it stays the
            // outermost node and get reaches it first.
            val interceptor: ContinuationInterceptor? = minusKey.get(ContinuationInterceptor.InterceptorKey)
            if (interceptor == null) {
                return CombinedContext(element, minusKey)
            } else {
                val minusKey2: CoroutineContext = minusKey.minusKey(ContinuationInterceptor.InterceptorKey)
                // When the interceptor was the only other element, the result is just the
                // interceptor over the new element.
                if (minusKey2 === EmptyContext) {
                    return CombinedContext(interceptor, element)
                } else {
                    val newCtx: CombinedContext = CombinedContext(element, minusKey2)
                    return CombinedContext(interceptor, newCtx)
                }
            }
        }
    }
}
