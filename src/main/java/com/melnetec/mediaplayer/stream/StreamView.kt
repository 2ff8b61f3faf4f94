/*
 * Lays a video surface under a bottom-centred row of four buttons and binds that surface to the
 * ExoPlayer of whichever StreamPlayer is set. Play and pause clicks reach this view through shared
 * listener classes that are given the view and a code. togglePlayback flips the player's state and
 * then calls onStateChanged, which swaps which of the play and pause buttons is visible.
 */
package com.melnetec.mediaplayer.stream

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import app.callbacks.ActionClickHandler
import app.callbacks.PlaybackClickHandler
import app.epub.LeftHandToggleClickListener
import app.epub.ReaderFragmentClickListener

/**
 * The video surface of the video page with its play, pause, fullscreen and settings buttons. The
 * buttons go to the StreamPlayer through the click listeners of the app (toggle playback,
 * ToggleMenuListener.toggleFullscreen / showSettings).
 */
class StreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Fullscreen and settings requests go here. */
    interface ToggleMenuListener {
        fun toggleFullscreen()
        fun showSettings()
    }

    var player: StreamPlayer? = null
        /**
         * Writable only through setPlayer, so the surface binding always moves together with the
         * player.
         */
        private set

    @JvmField
    var toggleMenuListener: ToggleMenuListener? = null

    private val surfaceView = SurfaceView(context)
    /**
     * Nullable and writable; once set to null, onStateChanged skips it through the safe call.
     */
    var playButton: ImageButton? = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        contentDescription = "Play"
    }
    var pauseButton: ImageButton? = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_media_pause)
        contentDescription = "Pause"
        // Starts hidden so that only the play button shows before anything plays.
        visibility = GONE
    }
    val fullscreenButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_crop)
        contentDescription = "Fullscreen"
    }
    val settingsButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_preferences)
        contentDescription = "Settings"
    }

    init {
        // Added first so FrameLayout draws the controls on top of the video.
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val controls = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(playButton)
            addView(pauseButton)
            addView(fullscreenButton)
            addView(settingsButton)
        }
        addView(controls, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        playButton?.setOnClickListener(ReaderFragmentClickListener(this, 1))
        pauseButton?.setOnClickListener(LeftHandToggleClickListener(this, 1))
        fullscreenButton.setOnClickListener(PlaybackClickHandler(this, 2))
        settingsButton.setOnClickListener(ActionClickHandler(3, this))
    }

    fun setPlayer(streamPlayer: StreamPlayer?) {
        // Detaches the surface from the previous player first so the old player stops rendering
        // into it; passing null only detaches.
        player?.exoPlayer?.clearVideoSurfaceView(surfaceView)
        player = streamPlayer
        streamPlayer?.exoPlayer?.setVideoSurfaceView(surfaceView)
    }

    fun setToggleMenuListener(listener: ToggleMenuListener?) {
        toggleMenuListener = listener
    }

    fun getToggleMenuListener(): ToggleMenuListener? = toggleMenuListener

    /** Plays when paused and pauses when playing. */
    fun togglePlayback() {
        // Without a player the click does nothing.
        val player = player ?: return
        if (player.isPlaying) player.pause() else player.play()
        // Uses playWhenReady rather than isPlaying. Right after play(), a buffering player reports
        // isPlaying false, which would show the play button again.
        onStateChanged(player.exoPlayer.getPlayWhenReady())
    }

    /** Shows the pause button while playing and the play button otherwise. */
    fun onStateChanged(playing: Boolean) {
        playButton?.visibility = if (playing) GONE else VISIBLE
        pauseButton?.visibility = if (playing) VISIBLE else GONE
    }
}
