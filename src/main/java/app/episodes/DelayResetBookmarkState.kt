package app.episodes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Dokümantasyon: 2 saniye bekledikten sonra yer imi düğmesini ana iş parçacığında yeniden etkinleştirir.
 */
internal class DelayResetBookmarkState(private val podcast: PodcastBottomSheet) {
    suspend operator fun invoke() {
        // Runs on IO; view changes need the main thread, hence the switch after the 2 s wait.
        delay(2000L)
        withContext(Dispatchers.Main) {
            podcast.binding.bookmarkToggle.isEnabled = true

        }
    }
}
