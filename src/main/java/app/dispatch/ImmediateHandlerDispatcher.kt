package app.dispatch

import c8.x_2

/**
 * Dispatches blocks to the shared [HandlerDispatcher]'s queue with the immediate task context.
 */
internal object ImmediateHandlerDispatcher : x_2() {

  override fun j0(context: J7.f_2, block: Runnable) {
    // Uses the shared dispatcher's queue, which throws if it was never assigned.
    PlayerHolder.handlerDispatcher.queue.enqueue(block, DispatcherDefaults.immediateContext)
  }
}
