/*
 * Waits 400 ms, then on the main thread stops the activity's player and releases its ExoPlayer,
 * logging any failure instead of propagating it.
 */
package app.listeners

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal suspend fun onBackCoroutine(activity: VideoDetailsActivity) {
    delay(400)
    withContext(Dispatchers.Main) {
        runCatching {
            activity.player?.stop()
            activity.player?.exoPlayer?.release()
        }.onFailure(Throwable::printStackTrace)
    }
}
