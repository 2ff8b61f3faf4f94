/*
 * Decorates a collector so that each value passes through action first, then goes downstream.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

internal class OnEachCollector<T>(
    private val collector: FlowCollector<T>,
    private val action: suspend (T) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        action(value)
        collector.emit(value)
    }
}
