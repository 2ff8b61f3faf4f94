/*
 * Suspend helper that runs the given transform on the value and returns its result.
 */
package app.datastore

internal suspend fun <T> transformAndWriteContinuation(
    transform: suspend (t: T) -> T,
    value: T
) = transform(value)
