/*
 * Uploads one video watching-progress record for a license that is looked up locally by bookId.
 * Any error is printed and the server's response is ignored.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.preferences.AppPreferences
import app.reader.createProgressApi
import app.repository.MemberLicenseRepository
import app.request.SaveWatchingProgressRequestBody
import java.util.UUID
import th.or.evtetix.tkread.room.AppDatabase

class PostWatchingData(
    private val position: Long,
    private val viewModel: MemberShelfViewModel,
    private val bookId: String
) {
    suspend operator fun invoke() {
        try {
            // Each record gets a random upload id. uploadDate is in whole seconds, so 12_345 ms
            // gives 12. timeWatching is always sent as 20.
            val watching = ContentModel.WatchProgress(
                uploadId = UUID.randomUUID().toString(),
                uploadDate = System.currentTimeMillis() / 1000,
                timeWatching = 20,
                lastProgress = position.toFloat()
            )
            val database = AppDatabase.getInstance(
                context = AppPreferences.context.applicationContext,
                scope = viewModel.viewModelScope
            )
            val book = MemberLicenseRepository(database.secondaryDao).getLicenseById(bookId)
            // A bookId with no stored license sends nothing. Otherwise the content type is fixed
            // to video and the format comes from licenseType.
            book?.let {
                val option = SaveWatchingProgressRequestBody(watchProgress = watching)
                createProgressApi().saveWatchingProgress(
                    contentType = "video",
                    contentId = it.contentId,
                    licenseId = it.licenseId,
                    format = it.licenseType,
                    options = option
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
