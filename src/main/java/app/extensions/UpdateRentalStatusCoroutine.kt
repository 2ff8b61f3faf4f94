/*
 * Marks each item in a section as rented, with its licenceId, when the local licence database
 * holds a licence with the same contentId. Expired licences are deleted first.
 */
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
        val licenseDao = AppDatabase.getInstance(context.applicationContext, this).secondaryDao
        // Time is passed in Unix seconds. The purge runs before getAll, so the lookup below reads
        // the table after the purge.
        licenseDao.deleteExpired(System.currentTimeMillis() / 1000)
        // The DAO's only calls that take the time alone are the four active-licence queries.
        licenseDao.getActiveEbooks(System.currentTimeMillis() / 1000)
        licenseDao.getActiveAudioBooks(System.currentTimeMillis() / 1000)
        licenseDao.getActiveMagazines(System.currentTimeMillis() / 1000)
        licenseDao.getActiveVideos(System.currentTimeMillis() / 1000)
        val licenses = licenseDao.getAll()
        if (licenses.isNotEmpty()) {
            // Items are changed in place. Null entries are skipped, and items without a match keep
            // their current status.
            for (content in section.sectionData.filterNotNull()) {
                val license = licenses.find { it.contentId == content.contentId }
                if (license != null) {
                    content.rentalStatus = "Rented"
                    content.licenseId = license.licenseId
                }
            }
        }
    } catch (e: Throwable) {
        // Any failure is printed and swallowed; items marked before it keep their new status.
        e.printStackTrace()
    }
}
