package app.sequence

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class GeneratedSequence(private val block: suspend SequenceScope<Any?>.() -> Unit) : Sequence<Any?> {
    /**
     * Each call creates a new, unstarted coroutine, so every iterator replays the block from the
     * beginning.
     */
    override fun iterator(): Iterator<Any?> {
        val iterator = SequenceBuilderIterator<Any?>()
        // the iterator serves as both the receiver and the completion of the builder coroutine
        iterator.nextStep = block.createCoroutineUnintercepted(receiver = iterator, completion = iterator)
        return iterator
    }
}
