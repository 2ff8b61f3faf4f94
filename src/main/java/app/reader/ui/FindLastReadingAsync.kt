package app.reader.ui

import app.bookmark.Reading
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Finds the last reading of [bookingContentId] through [viewModel]; the block run by readingdata.getReadingData. */
class FindLastReadingAsync(
    private val viewModel: ReadingViewModel,
    private val bookingContentId: String,
    private val completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Reading? {
    override suspend fun invoke(scope: CoroutineScope): Reading? =
        viewModel.findLastReadingDataAsync(bookingContentId).await()
}
