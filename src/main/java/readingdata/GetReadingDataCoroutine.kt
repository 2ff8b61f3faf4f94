/*
 * Looks up the last saved reading for a booking content id through the activity's
 * ReadingViewModel, which is backed by the reading position database. The function suspends until
 * that lookup finishes.
 */
package readingdata

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.bookmark.Reading
import app.reader.ui.FindLastReadingAsync
import app.reader.ui.ReadingViewModel
import app.reader.ui.ReadingViewModelFactory
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import kotlinx.coroutines.async

suspend fun getReadingData(context: Context, booking_content_id: String): Reading? {
    val database by lazy {
        ReadingPositionDatabase.getInstance(context)
    }
    val dao = database.readingPositionDao()
    val factory = ReadingViewModelFactory(dao)
    // Only an AppCompatActivity context can supply the view model, and the provider reuses the
    // activity's existing instance. Any other context makes the function throw.
    val readingDataVm: ReadingViewModel? =
        if (context is AppCompatActivity) {
            val provider = ViewModelProvider(context, factory)
            val vm = provider[ReadingViewModel::class.java]
            vm
        } else {
            null
        }
    if (readingDataVm != null) {
        val viewModel: ReadingViewModel = readingDataVm
        val scope = viewModel.scope
        return scope.async(block = FindLastReadingAsync(viewModel, booking_content_id, null))
            .await()
    } else {
        throw UninitializedPropertyAccessException("lateinit property readingDataVm has not been initialized")
    }
}
