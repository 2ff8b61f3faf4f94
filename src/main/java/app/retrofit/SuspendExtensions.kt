/*
 * Throws an exception only after a real suspension and redispatch, so it surfaces when the
 * coroutine resumes rather than synchronously in the caller.
 */
package app.retrofit

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

// Suspends, then rethrows [e] after resuming through the default dispatcher.
suspend fun suspendAndThrow(e: Exception): Nothing =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        Dispatchers.Default.dispatch(continuation.context) {
            // intercepted() sends the resume through the coroutine's own dispatcher, so the
            // exception is raised on that dispatcher's thread.
            continuation.intercepted().resumeWithException(e)
        }
        // Returning COROUTINE_SUSPENDED marks the call as unfinished, so only the dispatched
        // resume above completes it.
        COROUTINE_SUSPENDED
    }
