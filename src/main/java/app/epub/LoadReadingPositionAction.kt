/*
 * Loads the saved reading record for the activity's epubName and blocks the calling thread until
 * getReadingData finishes; any throwable is printed and returns null.
 */
package app.epub

import app.bookmark.Reading
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.runBlocking
import readingdata.getReadingData
import kotlin.coroutines.EmptyCoroutineContext

class LoadReadingPositionAction(private val activity: EpubActivity) {

    operator fun invoke(): Reading? {
        val bookId = activity.epubName
        return try {
            runBlocking(EmptyCoroutineContext) {
                getReadingData(activity, bookId)
            }
        } catch(e: Throwable) { e.printStackTrace(); null }
    }
}
