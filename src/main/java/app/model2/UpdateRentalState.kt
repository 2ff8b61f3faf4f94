package app.model2

import app.model2.HomeSectionData.Home
import kotlinx.coroutines.CoroutineScope
import th.or.evtetix.tkread.room.AppDatabase
import app.preferences.AppPreferences

/**
 * Drops expired licences and refreshes the rental timestamps, then updates rentalStatus on the contents of home.
 */
class UpdateRentalState(private val scope: CoroutineScope, private val home: Home) {

    fun update() {
        try {
            val rentalDao = AppDatabase.getInstance(
                AppPreferences.context.applicationContext,
                scope
            ).secondaryDao

            rentalDao.deleteExpired(System.currentTimeMillis() / 1000)
            // Timestamps are in seconds; for example, 1_234_567 ms becomes 1_234. The DAO's only
            // calls that take the time alone are the four active-licence queries.
            rentalDao.getActiveEbooks(System.currentTimeMillis() / 1000)
            rentalDao.getActiveAudioBooks(System.currentTimeMillis() / 1000)
            rentalDao.getActiveMagazines(System.currentTimeMillis() / 1000)
            rentalDao.getActiveVideos(System.currentTimeMillis() / 1000)

            // Mark every content that has a stored license as rented
            home.getContents()?.forEach { model ->
                if (model != null && !model.contentId.isNullOrEmpty() && rentalDao.findByContentId(model.contentId!!) != null) {
                    model.rentalStatus = "Rented"
                }
            }
        } catch (throwable: Throwable) {
            // Any failure is only printed. Steps already done stay done, including contents
            // already marked.
            throwable.printStackTrace()
        }
    }
}
