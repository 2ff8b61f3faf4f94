/*
 * Waits 900 ms, then jumps to the stored progression only if progressionLocked is still set.
 */
package app.epub

import com.melnetec.ebookreader.epub.EpubActivity

class DelayedSettingsApplier(
    private val activity: EpubActivity,
    private val value: Float
) {
    suspend fun apply() {
        kotlinx.coroutines.delay(900L)
        if (activity.progressionLocked) {
            // The flag is cleared before jumping, so a second applier does nothing.
            activity.progressionLocked = false
            activity.goToProgression(value)
        }
    }
}
