/*
 * Looks up the licence for bookId through the app database's secondary DAO and updates its stored
 * times. If no licence is found, nothing happens. For audioBook or video content whose download
 * timestamp is zero or below, the download time is stamped first. Then
 * LicenseActiveTimeContinuation starts on IO.
 */
package app.extensions

import app.repository.LicenseActiveTimeContinuation
import app.repository.MemberLicenseRepository
import app.base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.room.AppDatabase

class StampLicenseCoroutine(
    private val viewModel: BaseActivity,
    private val bookId: String
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        val application = viewModel.application
        val dao = AppDatabase.getInstance(application, coroutineScope).secondaryDao
        val memberLicenseRepository = MemberLicenseRepository(dao)
        val license = dao.findById(bookId)
        if (license != null) {
            if (listOf("audioBook", "video").contains(license.contentType) &&
                license.downloadTimestamp <= 0
            ) {
                memberLicenseRepository.stampDownloadTime(bookId)
            }
            // This job gets its own scope, so run returns without waiting for it, and cancelling
            // the coroutineScope passed in does not cancel it.
            CoroutineScope(Dispatchers.IO).launch(
                block = LicenseActiveTimeContinuation(memberLicenseRepository, bookId)
            )
        }
    }
}

/** Stamps the licence of bookId through StampLicenseCoroutine, in the calling coroutine's scope. */
suspend fun CoroutineScope.stampLicense(activity: BaseActivity, bookId: String) =
    StampLicenseCoroutine(activity, bookId).run(this)
