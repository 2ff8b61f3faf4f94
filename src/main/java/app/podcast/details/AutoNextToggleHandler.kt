/*
 * Acts as a callback taking a nullable Boolean that steps playback back one entry in the stored
 * playlist. It reads the active content id, the playlist and the current index from PlaybackPrefs,
 * saves the lowered index, and hands the earlier episode id to PlayEpisodeCoroutine on the IO
 * dispatcher. The autoNextBusy flag in PlaybackLauncher guards the whole step and is cleared again
 * one second later.
 */
package app.podcast.details

import android.content.Context
import app.playback.PlaybackPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AutoNextToggleHandler(private val appContext: Context) : Function1<Boolean?, Unit> {
    override operator fun invoke(enabled: Boolean?) {
        // Only true acts; false or null does nothing, and repeat calls are dropped while
        // autoNextBusy is still set.
        if (enabled == true && !PlaybackLauncher.autoNextBusy) {
            PlaybackLauncher.autoNextBusy = true
            var previousContentId: String? = null
            val activeContentId = PlaybackPrefs.getActiveContentId(appContext)
            PlaybackPrefs.getPlaylist(appContext).also { playlist ->
                PlaybackPrefs.getCurrentIndex(
                    appContext
                ).also { currentIndex ->
                    if (currentIndex - 1 >= 0) {
                        // Example: with stored index 3 the id at playlist[2] is played and index 2
                        // is saved; at index 0 nothing plays.
                        previousContentId = playlist[currentIndex - 1]
                        if (!activeContentId.isNullOrEmpty()) {
                            val currentIndex = PlaybackPrefs.getCurrentIndex(appContext)
                            if (currentIndex > 0) {
                                PlaybackPrefs.saveLong(
                                    appContext,
                                    "pref-current-index",
                                    (currentIndex - 1).toLong()
                                )
                            }
                            CoroutineScope(Dispatchers.IO).launch {
                                previousContentId?.let {
                                    PlayEpisodeCoroutine(
                                        activeContentId,
                                        it, appContext
                                    ).invokeSuspend()
                                }
                            }
                        }
                    }
                }
            }
            // Runs whether or not an episode was started, so the guard always reopens a second
            // after being set.
            CoroutineScope(Dispatchers.Main).launch {
                AutoNextBusyReset().invokeSuspend()
            }
        }
    }
}
