package app.playback

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Body of the position-update flow.
 *
 * Emits [Unit] once per second, forever.
 */
class PositionUpdateLoop : suspend (FlowCollector<Unit>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Unit>) {
        while (true) {
            // The first emission is immediate; the loop ends only when the collecting coroutine is
            // cancelled.
            collector.emit(Unit)
            delay(1000)
        }
    }
}
