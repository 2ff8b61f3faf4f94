package app.podcast.details

import android.content.Context
import app.playback.PlaybackPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Steps playback on to the next playlist entry when PlaybackPrefs.loadingNextFile turns true (the
 * skip-forward button, or the end of an episode). The counterpart of AutoNextToggleHandler;
 * cooldownActive drops repeat calls until AutoNextCooldownReset clears it.
 */
class PlayNextHandler(private val appContext: Context) : Function1<Boolean?, Unit> {
    override operator fun invoke(enabled: Boolean?) {
        if (enabled == true && !PlaybackLauncher.cooldownActive) {
            PlaybackLauncher.cooldownActive = true
            PlaybackPrefs.loadingNextFile.value = false
            val activeContentId = PlaybackPrefs.getActiveContentId(appContext)
            val playlist = PlaybackPrefs.getPlaylist(appContext)
            val currentIndex = PlaybackPrefs.getCurrentIndex(appContext)
            if (currentIndex + 1 < playlist.size && !activeContentId.isNullOrEmpty()) {
                PlaybackPrefs.saveLong(appContext, "pref-current-index", (currentIndex + 1).toLong())
                val nextContentId = playlist[currentIndex + 1]
                CoroutineScope(Dispatchers.IO).launch {
                    PlayEpisodeCoroutine(activeContentId, nextContentId, appContext).invokeSuspend()
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                AutoNextCooldownReset().invokeSuspend()
            }
        }
    }
}
