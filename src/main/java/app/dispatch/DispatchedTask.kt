/*
 * Wraps a Runnable as a ScheduledTask that simply runs it, and describes itself by block, time and
 * context.
 */
package app.dispatch

import c8.E_2

internal class DispatchedTask(
  @JvmField val block: Runnable,
  time: Long,
  context: TaskContext
) : ScheduledTask(time, context) {

  override fun run() {
    block.run()
  }

  override fun toString(): String =
    "Task[${block.javaClass.simpleName}@${E_2.a(block)}, $time, $context]"
}
