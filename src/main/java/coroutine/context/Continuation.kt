/*
 * A resumable callback that carries its context; resumeWith takes an untyped result.
 */
package coroutine.context

interface Continuation<T> {
    val context: CoroutineContext
    fun resumeWith(result: Any?)
}
