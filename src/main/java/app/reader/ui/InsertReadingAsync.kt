/*
 * Runs one reading's insert through the view model as a suspend block, returning the awaited
 * Boolean.
 */
package app.reader.ui

import app.bookmark.Reading
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Stores [reading] through [viewModel]; the block run by readingdata.putReadingData. */
class InsertReadingAsync(
    private val viewModel: ReadingViewModel,
    private val reading: Reading?,
    private val completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Boolean {
    /**
     * A null reading throws NullPointerException here, before the view model is called.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean =
        viewModel.insertReadingAsync(reading!!).await()
}
