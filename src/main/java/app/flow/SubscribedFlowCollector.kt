/*
 * onSubscription builds a g8.g_2 over the caller's coroutine context, then throws
 * NullPointerException and calls p() on it in finally; emit always throws.
 */
package app.flow

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector

class SubscribedFlowCollector<T> : FlowCollector<T> {

    suspend fun onSubscription() {
        val ctx = coroutineContext
        val gate = g8.g_2<T>(null, ctx)
        try {

            throw NullPointerException()

        } finally {
            gate.p()
        }
    }

    override suspend fun emit(value: T) {
        throw NullPointerException()
    }
}
