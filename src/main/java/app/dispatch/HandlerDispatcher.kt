package app.dispatch

import c8.X_2

/**
 * Dispatches blocks to [queue] with the default task context.
 */
internal open class HandlerDispatcher : X_2() {
  lateinit var queue: DispatchQueue

  /**
   * The passed context is ignored; every block gets the default context.
   */
  override fun j0(context: J7.f_2, block: Runnable) {
    queue.enqueue(block, DispatcherDefaults.defaultContext)
  }
}
