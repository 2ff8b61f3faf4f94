/*
 * Keeps one shared state in a volatile field changed only by compare-and-set, so that callers can
 * register clause objects or cancel. The state is null, a WaitStates marker, a list of registered
 * clauses, a Closed instance, or an h_2 value that register waits out. register appends until the
 * state is completed, closed or cancelled; cancel moves any state except completed to cancelled.
 */
package app.waitqueue

import c8.C0_2
import c8.g_2
import c8.h_2
import h8.v_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class WaitQueue<R> : g_2, Cancellable, C0_2 {
    @Volatile
    private var `state$volatile`: Any? = null
    override fun a(clauseObject: Any?, result: Any?): Boolean {
        val registered = register(clauseObject)
        return registered == 0
    }

    override fun cancel(cause: Throwable?) {
        while (true) {
            // Retried until the CAS wins or the state is completed; cancelling also overwrites a
            // clause list or Closed.
            val current = stateUpdater[this@WaitQueue]
            if (current === WaitStates.stateCompleted) {
                return
            }
            val next = WaitStates.stateCancelled
            if (stateUpdater.compareAndSet(this@WaitQueue, current, next)) {
                return
            }
            if (stateUpdater[this@WaitQueue] == current) {
                continue
            }
        }
    }

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            WaitQueue::class.java, Any::class.java, "state\$volatile"
        )
    }

    fun register(clauseObject: Any?): Int {
        while (true) {
            val current = stateUpdater[this@WaitQueue]
            // Busy-waits until another thread replaces the h_2 state.
            if (current is h_2) {
                continue
            }
            // Return codes: 3 for completed or closed, 2 for cancelled, 1 after a successful
            // append.
            if (current == WaitStates.stateCompleted || current is WaitQueue<*>.Closed) {
                return 3
            }
            if (current == WaitStates.stateCancelled) {
                return 2
            }
            if (current == null || current == WaitStates.stateRegistered) {
                val newList = listOf(clauseObject)
                if (stateUpdater.compareAndSet(this@WaitQueue, current, newList)) {
                    return 1
                }
                continue
            }
            when (current) {
                is List<*> -> {
                    val listObjects = current
                    // A new list is built and swapped in rather than the old one being changed, so
                    // holders of the old reference never see it grow; for example [a] plus b
                    // installs [a, b].
                    val objectList = listObjects.toMutableList()
                    objectList.add(clauseObject)
                    if (stateUpdater.compareAndSet(
                            this@WaitQueue, current, objectList
                        )
                    ) {
                        return 1
                    }
                    val stateCheck = stateUpdater[this@WaitQueue]
                    if (stateCheck == current) {
                        continue
                    }
                }
                else -> throw IllegalStateException("Unexpected state: $current")
            }
        }
    }

    override fun d(segment: v_2<*>, index: Int) {
        // Intentionally empty.
    }

    inner class Closed

}
