/*
 * A context element found under InterceptorKey; PlusAccumulator moves it to the outermost node
 * when merging.
 */
package coroutine.context

import L7.c_2
import h8.h_2

interface ContinuationInterceptor : CoroutineContext.Element {
    fun interceptContinuation(continuation: c_2): h_2

    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    object InterceptorKey : CoroutineContext.Key<ContinuationInterceptor>
}
