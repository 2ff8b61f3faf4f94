/*
 * Saves a reading position through the activity's ReadingViewModel and suspends until the insert
 * finishes; the same call is also wrapped as a coroutine block. The view model comes from the
 * activity's ViewModelProvider, with a factory over the reading position database's dao, so calls
 * from the same activity share one view model.
 */
package readingdata

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.bookmark.Reading
import app.reader.ui.InsertReadingAsync
import app.reader.ui.ReadingViewModel
import app.reader.ui.ReadingViewModelFactory
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun putReadingData(context: Context, readingData: Reading?) {
    val database by lazy {
        ReadingPositionDatabase.getInstance(context)
    }
    val dao = database.readingPositionDao()
    val factory = ReadingViewModelFactory(dao)
    // A context that is not an AppCompatActivity yields no view model here, and the function then
    // throws UninitializedPropertyAccessException.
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
        scope.async(block = InsertReadingAsync(viewModel, readingData, null))
            .await()
    } else {
        throw UninitializedPropertyAccessException("lateinit property readingDataVm has not been initialized")
    }
}

/** putReadingData as a coroutine block, for runBlocking and launch. */
class PutReadingDataCoroutine(
    private val context: Context,
    private val readingData: Reading?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the work runs in the view model's scope.
     */
    override suspend fun invoke(scope: CoroutineScope) = putReadingData(context, readingData)
}
