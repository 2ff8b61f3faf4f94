package app.episodes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Dokümantasyon: 700 ms bekledikten sonra açık içindekiler/yer imi alt sayfasını ana iş parçacığında kapatır.
 */
internal class DismissTocBookmarks(private val podcast: PodcastBottomSheet) {
    suspend operator fun invoke() {
        try {
            // The 700 ms wait runs before the dismiss. The sheet is dismissed and cleared only
            // while it is still added, and any failure is only printed.
            delay(700L)
            withContext(Dispatchers.Main) {
                if (podcast.tocSheet?.isAdded == true) {
                    podcast.tocSheet?.dismiss()
                    podcast.tocSheet = null
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
