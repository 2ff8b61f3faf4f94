package app.model2

import app.model2.HomeSectionData.Home
import kotlinx.coroutines.CoroutineScope
import th.or.evtetix.tkread.room.AppDatabase
import app.preferences.AppPreferences

/**
 * Resets the rental table and its timestamps, then updates rentalState on the contents of home.
 */
class UpdateRentalState(private val scope: CoroutineScope, private val home: Home) {

    fun update() {
        try {
            val rentalDao = AppDatabase.getInstance(
                AppPreferences.context.applicationContext,
                scope
            ).secondaryDao

            rentalDao.clear()
            // Timestamps are in seconds; for example, 1_234_567 ms becomes 1_234. Each line reads
            // the clock again, so the stored values can differ by a second.
            rentalDao.updateExpireDate(System.currentTimeMillis() / 1000)
            rentalDao.updateRentTimestamp(System.currentTimeMillis() / 1000)
            rentalDao.updateCheckTimestamp(System.currentTimeMillis() / 1000)
            rentalDao.updateLastSync(System.currentTimeMillis() / 1000)

            // Mark every content that has a stored license as rented
            home.getContents()?.forEach { model ->
                if (model != null && !model.contentId.isNullOrEmpty() && rentalDao.findByContentId(model.contentId!!) != null) {
                    model.rentalState = "Rented"
                }
            }
        } catch (throwable: Throwable) {
            // Any failure is only printed. Steps already done stay done, including contents
            // already marked.
            throwable.printStackTrace()
        }
    }
}
