/*
 * Receiver of a generator block: yield emits one value and yieldAll emits a whole iterator.
 */
package app.sequence

public abstract class SequenceScope<in T> {
    public abstract suspend fun yield(value: T)

    public abstract suspend fun yieldAll(iterator: Iterator<T>)
}
