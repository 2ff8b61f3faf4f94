/*
 * a() returns true only while state is unset, then marks it with Sentinels.none, so later calls
 * return false.
 */
package app.flow

import java.util.concurrent.atomic.AtomicReference

internal class SubscriptionGate : g8.b_2<f8.m_2<*>>() {
    private val state = AtomicReference<Any?>(null)

    override fun a(slot: f8.m_2<*>): Boolean =
        if (state.get() != null) false else {
            state.set(Sentinels.none)
            true
        }
}
