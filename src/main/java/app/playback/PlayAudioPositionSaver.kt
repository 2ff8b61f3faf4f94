package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Callback invoked with the current playback position.
 *
 * Persists the position to shared prefs, posts it to the position LiveData when positive,
 * then refreshes the playback state on the main dispatcher.
 *
 * @param service parent BasePlaybackService providing context and the playback state hook
 */
class PlayAudioPositionSaver(
    private val service: BasePlaybackService
) : suspend (Long) -> Unit {

    override suspend fun invoke(savedPosition: Long) {
        PlaybackPrefs.saveLong(service, "pref-current-position", savedPosition)
        // Zero or negative positions are still persisted, but only positive ones are posted, so
        // observers keep the last positive value.
        if (savedPosition > 0) {
            PlaybackPrefs.positionLive.postValue(savedPosition)
        }
        // The state refresh always runs on the main dispatcher, whichever thread invoked this.
        withContext(Dispatchers.Main) {
            BasePlaybackService.updatePlaybackState(service)
        }
    }
}
