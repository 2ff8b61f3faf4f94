package app.episodes

import androidx.lifecycle.MutableLiveData
import app.playback.PlaybackPrefs

/**
 * The player sheet's buttons. Each one goes through the live values that the playback service
 * observes (pause state, seek position, speed); skipping to another episode is posted for the
 * details screen, which resolves the episode's stream (loadingNextFile for the next one,
 * skipBackwardLive for the previous one).
 */
object PlaybackController {
    private const val SEEK_INCREMENT_MS = 15000L

    /** True asks the details screen to start the previous playlist entry. */
    val skipBackwardLive = MutableLiveData<Boolean>()

    private fun currentPosition(): Long = PlaybackPrefs.positionLive.value ?: 0L

    fun rewind() {
        PlaybackPrefs.seekPositionLive.value = maxOf(0L, currentPosition() - SEEK_INCREMENT_MS)
    }

    fun fastForward() {
        val duration = PlaybackPrefs.durationLive.value ?: 0L
        val target = currentPosition() + SEEK_INCREMENT_MS
        PlaybackPrefs.seekPositionLive.value = if (duration > 0L) minOf(target, duration) else target
    }

    /** Steps through PlaybackPrefs.speedOptions, back to the first after the last. */
    fun cycleSpeed() {
        val options = PlaybackPrefs.speedOptions
        val index = options.indexOf(PlaybackPrefs.selectedSpeedLive.value)
        PlaybackPrefs.selectedSpeedLive.value = options[(index + 1) % options.size]
    }

    /** Pauses a playing player and resumes a paused one (after a pause, playingLive stays true while pauseStateLive is). */
    fun togglePlayPause() {
        PlaybackPrefs.pauseStateLive.value = PlaybackPrefs.playingLive.value == true && PlaybackPrefs.pauseStateLive.value != true
    }

    fun skipForward() {
        PlaybackPrefs.loadingNextFile.value = true
    }

    fun skipBackward() {
        skipBackwardLive.value = true
    }
}
