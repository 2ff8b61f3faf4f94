package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Maps every emission of [flow] to the current playback position.
 *
 * The position is read on the main dispatcher and then emitted downstream.
 *
 * @param flow the upstream flow whose individual emissions trigger a position read
 * @param service parent BasePlaybackService the position is read from
 */
class PositionFlow(
    private val flow: Flow<Unit>,
    private val service: BasePlaybackService
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        flow.collect { _ ->
            val position = withContext(Dispatchers.Main) { CurrentPositionLoader.load(service) }
            collector.emit(position)
        }
    }
}
