package podcast

import android.content.Context
import androidx.lifecycle.LiveData
import app.playback.PlaybackPrefs

/**
 * The main screen's view of the audiobook player: the playback service's live state and stored
 * preferences, as kept in PlaybackPrefs.
 */
object PodcastPlayer {
    val episode: LiveData<String> get() = PlaybackPrefs.activeEpisodeIdLive
    val playbackState: LiveData<Boolean> get() = PlaybackPrefs.playingLive
    val playbackProgress: LiveData<Long> get() = PlaybackPrefs.positionLive
    val playbackDuration: LiveData<Long> get() = PlaybackPrefs.durationLive
    val buffering: LiveData<Boolean> get() = PlaybackPrefs.bufferingLive
    val playbackError: LiveData<Boolean> get() = PlaybackPrefs.errorLive

    fun readPreference(context: Context, key: String): String = PlaybackPrefs.readPref(context, key)

    fun isPlaying(context: Context): Boolean = PlaybackPrefs.isPlayingPref(context)
}
