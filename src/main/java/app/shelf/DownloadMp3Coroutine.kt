/*
 * Finishes a chapter download attempt. On success it stores an AudiobookChapter row, then reports
 * the outcome to the dialog callback on the main thread. The callback gets the success flag and
 * message in both cases. The row is written before the callback fires.
 */
package app.shelf

import app.audiobook2.AudiobookChapter
import app.podcast.details.DialogResultHandler
import app.model2.CreatePreSignAudiobookChapterResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadMp3Coroutine(
    val success: Boolean,
    val episode: CreatePreSignAudiobookChapterResponseModel,
    val viewModel: MemberShelfViewModel,
    val callback: DialogResultHandler,
    val message: String
) {

    suspend fun invokeSuspend() {
        if (success) {
            // The timestamp is in whole seconds, e.g. 12345 ms becomes 12. On success both ids
            // must be non-null; otherwise the exception propagates and the callback is not
            // invoked.
            val chapter = AudiobookChapter(
                downloadTimestamp = System.currentTimeMillis() / 1000,
                chapterId = episode.chapterId!!,
                licenseId = episode.licenseId!!)

            viewModel.database.primaryDao.insert(chapter)
        }

        // The callback is delivered on the main dispatcher.
        withContext(Dispatchers.Main) {
            DownloadMp3Store(callback, success, message).invokeSuspend()
        }
    }

    class DownloadMp3Store(
        val callback: DialogResultHandler,
        val success: Boolean,
        val message: String
    ) {

        fun invokeSuspend() {
            callback.invoke(success, message)
        }
    }
}
