/*
 * Collects the upload id of every reading-time item, obtains a ReadingViewModel from the
 * activity's ViewModelProvider using a factory over the reading-position DAO, and suspends until
 * stampReadingUploadedAsync finishes for those ids. Any throwable is printed and swallowed, so the
 * caller never sees a failure.
 */
package app.shelf

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.model2.BookReadingTime
import app.reader.ui.ReadingViewModel
import app.reader.ui.ReadingViewModelFactory
import com.melnetec.ebookreader.database.ReadingPositionDatabase

class StampReadingUploadTask(private val items: ArrayList<BookReadingTime>, private val context: Context) {
    suspend operator fun invoke() {
        try {
            // Ids keep the order of items; an empty list still reaches the view model.
            val uids = ArrayList<String>()
            for (item in items) {
                val u = item.uploadId
                uids.add(u)
            }

            val dao = ReadingPositionDatabase.getInstance(context).readingPositionDao()
            val factory = ReadingViewModelFactory(dao)
            // Only set when the context is an activity; reading it otherwise throws
            lateinit var readingDataVm: ReadingViewModel
            (context as? ComponentActivity)?.let { act ->
                readingDataVm = ViewModelProvider(act, factory).get(ReadingViewModel::class.java)
            }

            readingDataVm.stampReadingUploadedAsync(uids).await()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
