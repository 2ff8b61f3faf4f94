/*
 * Continuation base that keeps the context it was built with, by default its completion's, and
 * caches an intercepted form in intercepted. releaseIntercepted returns that form to the context's
 * interceptor and then sets the field to ReleasedContinuation.
 */
package coroutines

import coroutine.context.Continuation
import coroutine.context.ContinuationInterceptor
import coroutine.context.CoroutineContext

public abstract class InterceptingContinuation(
    completion: Continuation<Any?>?,
    val interceptedContext: CoroutineContext?
) : BaseContinuation(completion) {
    @Transient
    public var intercepted: Continuation<Any?>? = null

    public constructor(completion: Continuation<Any?>?) : this(completion, completion?.context) {}

    override val context: CoroutineContext
        get() = interceptedContext!!

    override fun releaseIntercepted() {
        val intercepted0 = intercepted
        // Hand the intercepted continuation back to the interceptor that created it
        if (intercepted0 != null && intercepted0 != this) {
            // Requires an interceptor in the context; the !! throws otherwise.
            context[ContinuationInterceptor.InterceptorKey]!!.releaseInterceptedContinuation(intercepted0)
        }
        intercepted = ReleasedContinuation
    }
}
