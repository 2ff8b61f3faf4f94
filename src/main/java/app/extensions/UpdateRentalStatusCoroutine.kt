package app.extensions

import android.content.Context
import app.content.model.ContentModel
import app.model.SectionItem
import kotlinx.coroutines.CoroutineScope
import th.or.evtetix.tkread.room.AppDatabase

suspend fun CoroutineScope.updateRentalStatus(
    context: Context,
    section: SectionItem<ContentModel>
) {
    try {
        val licenseDao = AppDatabase.getInstance(context.applicationContext, this).getSecondaryDao()
        // Expired rows are deleted first, so later steps see only remaining licenses. Times are
        // Unix seconds.
        licenseDao.deleteExpired()
        licenseDao.updateExpireDate(System.currentTimeMillis() / 1000)
        licenseDao.updateLastCheck(System.currentTimeMillis() / 1000)
        licenseDao.updateDownloadTime(System.currentTimeMillis() / 1000)
        licenseDao.updateStatus(System.currentTimeMillis() / 1000)
        val licenses = licenseDao.getAll()
        // Matches are only marked rented, never cleared. Section items are changed in place.
        if (licenses.isNotEmpty()) {
            for (content in section.sectionData.filterNotNull()) {
                val license = licenses.find { it.contentId == content.contentId }
                if (license != null) {
                    content.rentalStatus = "Rented"
                    content.licenseId = license.licenseId
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
