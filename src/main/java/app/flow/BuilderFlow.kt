package app.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps the block to run later with a collector as receiver.
 */
internal class BuilderFlow<T>(
    private val block: suspend FlowCollector<T>.() -> Unit,
) : f8.a_2<T>()
