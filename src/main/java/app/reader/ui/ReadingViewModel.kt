/*
 * Runs reading-record work through BookDao on an IO coroutine scope and returns Deferred results:
 * the latest reading for a book, the outcome of an insert, or the outcome of a timestamp update
 * for given ids. Failures are logged and turned into null or false.
 */
package app.reader.ui

import androidx.lifecycle.ViewModel
import app.bookmark.Reading
import app.bookmarks.BookDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class ReadingViewModel(val dataSource: BookDao) : ViewModel() {

    /**
     * SupervisorJob keeps one failed call from cancelling the others; onCleared cancels the whole
     * scope.
     */
    private val job = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.IO + job)

    // Picks the reading with the latest stop time
    fun findLastReadingDataAsync(bookId: String) = scope.async {
        try {
            val iterator = dataSource.findByName(bookId).iterator()
            if(iterator.hasNext()) {
                var lastReading = iterator.next()
                var reading : Reading?
                var timestamp = lastReading.stopReading
                while(iterator.hasNext()) {
                    reading = iterator.next()
                    // The strict comparison keeps the first of equal stop times; an empty result
                    // yields null.
                    if(timestamp < reading.stopReading) {
                        timestamp = reading.stopReading
                        lastReading = reading
                    }
                }
                lastReading
            } else null
        } catch(e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun insertReadingAsync(reading: Reading) = scope.async {
        try {
            dataSource.insert(reading);
            true
        } catch(e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun stampReadingUploadedAsync(ids : ArrayList<String>) = scope.async {
        try {
            // The current time is passed in whole seconds since the epoch.
            dataSource.updateTimestamps(ids.toTypedArray(), System.currentTimeMillis() / 1000)
            true
        } catch(e : Throwable) {
            e.printStackTrace()
            false
        }
    }

    override fun onCleared() {
        job.cancel()
    }

}
