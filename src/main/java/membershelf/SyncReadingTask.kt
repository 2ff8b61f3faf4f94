package membershelf

import app.bookmark.Reading
import app.callbacks.MainShelfSyncHandler
import app.shelf.MemberShelfViewModel
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * MainActivity.onStop's reading sync: the stored readings of the member's ebook licences are
 * read from reading_position.db and handed to MainShelfSyncHandler mode 0, which uploads the
 * pending ones and marks them uploaded.
 */
class SyncReadingTask(private val memberShelfVm: MemberShelfViewModel, private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dao = ReadingPositionDatabase.getInstance(activity).readingPositionDao()!!
            val readings = ArrayList<Reading>()
            memberShelfVm.ebooks.value?.forEach { license ->
                @Suppress("UNCHECKED_CAST")
                readings.addAll(dao.findByName(license.licenseId) as List<Reading>)
            }
            withContext(Dispatchers.Main) { MainShelfSyncHandler(0, activity).invoke(readings) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
