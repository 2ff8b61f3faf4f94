/*
 * Uploads EPUB reading options for a licence and then opens the book. When the Resource reports
 * success with non-null data, the options are built from the licence id and passed to
 * PutReadingDataCoroutine, and any throwable is printed. In the finally block, EpubSyncUpdate runs
 * on the main dispatcher, so the cover opens and the last-reading stamp is written whether the
 * upload succeeded, failed or was skipped.
 */
package app.extensions

import androidx.appcompat.app.AppCompatActivity
import android.view.View
import app.audiobook2.License
import app.session.Resource
import app.shelf.MemberShelfViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import login.ReadingOptionsModel
import readingdata.PutReadingDataCoroutine

class EpubRemoteSyncCoroutine(
    private val resource: Resource<ReadingOptionsModel>,
    private val view: View?,
    private val bookData: License,
    private val activity: AppCompatActivity,
    private val callback: MemberShelfViewModel
) {
    suspend fun run() {
        try {
            // Comparing with true makes a null result count as failure, so the upload is skipped.
            if (resource.isSuccess() == true) {
                val readingOptions = resource.data()
                if (readingOptions != null) {
                    val options = readingOptions.toEpubOptions(bookData.licenseId)
                    try {
                        // runBlocking makes this function wait for the upload before the finally
                        // block opens the book, blocking the calling thread meanwhile (an IO
                        // thread when started by EpubSyncLauncher).
                        runBlocking(block = PutReadingDataCoroutine(activity, options))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The book is opened on the main thread whether or not the upload succeeded
            withContext(Dispatchers.Main) {
                EpubSyncUpdate(activity, bookData, view, callback).run()
            }
        }
    }

    /**
     * Opens the cover first, then stamps the licence's last reading time.
     */
    class EpubSyncUpdate(
        private val activity: AppCompatActivity,
        private val bookData: License,
        private val view: View?,
        private val callback: MemberShelfViewModel
    ) {
        fun run() {
            openBookCover(activity, bookData, view)
            val identifier = bookData.licenseId
            callback.stampLastReading(identifier)
        }
    }
}
