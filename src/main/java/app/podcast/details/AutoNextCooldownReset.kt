/*
 * Clears PlaybackLauncher.cooldownActive after a one-second delay.
 */
package app.podcast.details

import kotlinx.coroutines.delay

class AutoNextCooldownReset {
    suspend fun invokeSuspend() {
        delay(1000L)
        PlaybackLauncher.cooldownActive = false
    }
}
