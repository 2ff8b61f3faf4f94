/*
 * Clears PlaybackLauncher.autoNextBusy after a one-second delay, reopening the auto-next guard.
 */
package app.podcast.details

import kotlinx.coroutines.delay

class AutoNextBusyReset {
    suspend fun invokeSuspend() {
        delay(1000L)
        PlaybackLauncher.autoNextBusy = false
    }
}
