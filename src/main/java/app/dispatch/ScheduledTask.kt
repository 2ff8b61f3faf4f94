/*
 * Serves as the base for queued Runnables with a mutable time and task context, defaulting to time
 * zero and the default context.
 */
package app.dispatch

internal abstract class ScheduledTask(
  @JvmField
  var time: Long,
  @JvmField
  var context: TaskContext
) : Runnable {
  constructor() : this(0L, DispatcherDefaults.defaultContext)
}
