/*
 * Waits 900 ms and then jumps to the stored progress, but only if the activity's progression lock
 * is still set at that moment.
 */
package app.epub

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.delay

class DelayedProgressAction(val activity: EpubActivity, val progress: Float) {

    suspend operator fun invoke() {
        delay(900)
        if (activity.progressionLocked) {
            // Clearing the lock first makes any other pending action skip its jump unless the lock
            // is set again.
            activity.progressionLocked = false
            activity.goToProgression(progress)
        }
    }

    /** Runs this in the activity's lifecycle scope. */
    fun launch() = activity.lifecycleScope.launch { invoke() }
}
