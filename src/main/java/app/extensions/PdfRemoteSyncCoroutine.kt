/*
 * Uploads PDF reading options for a licence and then opens the book, like the EPUB path, but first
 * sets the stop-reading and uploaded times. On a successful Resource with non-null data, the
 * options go to PutReadingDataCoroutine and errors are printed. The finally block always runs
 * PdfSyncUpdate on the main dispatcher, which opens the cover and stamps the last reading time.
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

class PdfRemoteSyncCoroutine(
    private val resource: Resource<ReadingOptionsModel>,
    private val view: View?,
    private val bookData: License,
    private val activity: AppCompatActivity,
    private val callback: MemberShelfViewModel
) {
    suspend fun run() {
        try {
            if (resource.isSuccess() == true) {
                val readingOptions = resource.data()
                if (readingOptions != null) {
                    val options = readingOptions.toPdfOptions(bookData.licenseId)
                    // Whole epoch seconds from integer division, so 12,999 ms becomes 12. The
                    // uploaded time is then set to the same value.
                    options.stopReading = System.currentTimeMillis() / 1000
                    options.uploaded = options.stopReading
                    try {
                        // runBlocking holds the caller's thread until the upload ends, so the book
                        // opens only afterwards. When started by PdfSyncLauncher, that thread is
                        // an IO thread.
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
                PdfSyncUpdate(activity, bookData, view, callback).run()
            }
        }
    }

    /**
     * Opens the cover first, then stamps the licence's last reading time.
     */
    class PdfSyncUpdate(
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
