/*
 * Collector whose emit throws NullPointerException for every value it receives.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

internal class NoOpCollector : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
