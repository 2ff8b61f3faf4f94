/*
 * Holds the integer id that identifies a task context.
 */
package app.dispatch

internal class TaskContext(@JvmField val id: Int) {
}
