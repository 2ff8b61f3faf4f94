/*
 * Wraps a suspending block as a cold flow: each collection runs the block with the collector as
 * receiver, under AbstractFlow's emission checks.
 */
package app.flow

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

@OptIn(ExperimentalCoroutinesApi::class)
internal class BuilderFlow<T>(
    private val block: suspend FlowCollector<T>.() -> Unit,
) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: FlowCollector<T>) {
        collector.block()
    }
}
