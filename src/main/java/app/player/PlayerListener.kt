/*
 * Bridges ExoPlayer events into the flags of the given StreamPlayer. When the player reaches the
 * ready state, it re-applies the pending resolution and a speed read from resolutionLabel, then
 * clears both. markActiveAndOpen runs once per seek, and only when playback is requested, the
 * player is ready and isPlayingAfterSeek is set. Both callbacks test these flags, so whichever
 * event arrives second makes the call.
 */
package app.player

import app.ui.helpers.AppDialogs
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.melnetec.mediaplayer.stream.StreamPlayer

class PlayerListener(val stream: StreamPlayer) : Player.Listener {

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        val s = stream

        // Recorded for onPlaybackStateChanged, which checks it when the ready state arrives later.
        s.isPlaybackStarted = playWhenReady;

        if (playWhenReady) {
            // If ready has not been reached yet, the open is left to onPlaybackStateChanged.
            if (s.isLoading) {
                if (s.isPlayingAfterSeek) {
                    s.listener?.markActiveAndOpen()
                    s.isPlayingAfterSeek = false
                }
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val s = stream
        // 3 is Player.STATE_READY
        if (playbackState == 3) {
            s.run {

                getResolutionLabels()
                selectedResolution?.let {
                    selectResolution(it, null)
                }

                resolutionLabel?.let {
                    // The speed comes from resolutionLabel, and pitch stays at 1f.
                    val speed = AppDialogs.parseSpeed(it)
                    try {
                        val p = PlaybackParameters(speed, 1f)
                        exoPlayer.setPlaybackParameters(p)
                    } catch (e: Throwable) {
                        // Errors from building or applying the parameters are only logged, so the
                        // ready handling below still runs.
                        e.printStackTrace()
                    }
                }

                // Clearing these stops a later ready state from applying the same choices again.
                selectedResolution = null
                resolutionLabel = null
                // True only in the ready state; every other state resets it, which gates the open
                // in onPlayWhenReadyChanged.
                s.isLoading = true

                // Covers the order where playWhenReady was set before the player became ready.
                if (isPlaybackStarted) {
                    if (isPlayingAfterSeek) {
                        listener?.markActiveAndOpen()
                        isPlayingAfterSeek = false
                    }
                }
            }
        } else {
            s.isLoading = false
        }
    }
}
