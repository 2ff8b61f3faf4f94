package com.melnetec.mediaplayer.stream

import android.content.Context
import android.content.pm.ActivityInfo
import app.player.PlayerListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import streamsettings.StreamSettingsSheet
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

/**
 * The video page's player: wraps the ExoPlayer shown in a StreamView, keeps the chosen quality
 * ("Auto" or a height such as "720p") and speed label, and applies both when the stream is ready
 * (PlayerListener). Decoding and output are the device's.
 */
class StreamPlayer(private val context: Context, val exoPlayer: SimpleExoPlayer) : StreamView.ToggleMenuListener {

    /** The video page that is told when playback really starts. */
    var listener: VideoDetailsActivity? = null
    var quality: String = "Auto"
    var speed: String = "Normal"
    var hasSource: Boolean = false

    var isPlaybackStarted = false
    var isLoading = false
    var isPlayingAfterSeek = false

    /** Quality to apply at the next ready state, then cleared. */
    var selectedResolution: String? = null

    /** Speed label to apply at the next ready state, then cleared. */
    var resolutionLabel: String? = null

    /** The heights the current stream offers, lowest first, as "<height>p". */
    @get:JvmName("resolutionLabelsValue")
    var resolutionLabels: List<String> = emptyList()

    init {
        exoPlayer.addListener(PlayerListener(this))
    }

    val isPlaying: Boolean get() = exoPlayer.isPlaying()

    fun setPlayWhenReady(playWhenReady: Boolean) = exoPlayer.setPlayWhenReady(playWhenReady)

    fun seekTo(positionMs: Long) {
        isPlayingAfterSeek = true
        exoPlayer.seekTo(positionMs)
    }

    fun restorePosition(positionMs: Long, windowIndex: Int) {
        if (windowIndex != C.INDEX_UNSET) {
            isPlayingAfterSeek = true
            exoPlayer.seekTo(windowIndex, positionMs)
        }
    }

    fun prepare() {
        selectedResolution = quality
        resolutionLabel = speed
        isPlayingAfterSeek = true
        exoPlayer.prepare()
    }

    fun play() = exoPlayer.play()

    fun pause() = exoPlayer.pause()

    fun stop() = exoPlayer.stop()

    /** Reads the video heights of the current tracks into resolutionLabels. */
    fun getResolutionLabels(): List<String> {
        val heights = sortedSetOf<Int>()
        val groups = exoPlayer.getCurrentTrackGroups()
        for (g in 0 until groups.length) {
            val group = groups.get(g)
            for (t in 0 until group.length) {
                val height = group.getFormat(t).height
                if (height > 0) heights.add(height)
            }
        }
        resolutionLabels = heights.map { "${it}p" }
        return resolutionLabels
    }

    /** "Auto" lifts the size limit; "<height>p" caps the video at that height. */
    fun selectResolution(label: String, onDone: (() -> Unit)?) {
        val selector = exoPlayer.getTrackSelector() as? DefaultTrackSelector ?: return
        val height = label.removeSuffix("p").toIntOrNull()
        val builder = selector.buildUponParameters()
        if (height == null) builder.clearVideoSizeConstraints() else builder.setMaxVideoSize(Int.MAX_VALUE, height)
        selector.setParameters(builder)
        quality = label
        onDone?.invoke()
    }

    override fun toggleFullscreen() {
        val activity = listener ?: return
        activity.requestedOrientation =
            if (activity.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /** The speed sheet, then the quality sheet over it: a picked quality closes its sheet and shows the speeds. */
    override fun showSettings() {
        val activity = listener ?: return
        streamsettings2.StreamSettingsSheet().also { it.streamSettings = this }.show(activity.supportFragmentManager, "stream-speed")
        val sheet = StreamSettingsSheet()
        sheet.streamPlayer = this
        sheet.show(activity.supportFragmentManager, "stream-settings")
    }
}
