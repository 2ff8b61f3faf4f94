/*
 * Gives the read-aloud code its own names for the views of PlayerControlsBinding as internal
 * extension getters. Each read goes straight to the binding's property, so no view is cached here
 * and the names are visible only inside this module.
 */
package app.tts

import ui.binding.PlayerControlsBinding

// The names the read-aloud sheet gives the views of PlayerControlsBinding (same views, same order
// as its constructor).
internal val PlayerControlsBinding.rootView get() = play
/**
 * controls and rootView both resolve to play, so code using either name acts on the same view.
 */
internal val PlayerControlsBinding.controls get() = play
internal val PlayerControlsBinding.cover get() = albumArtView
internal val PlayerControlsBinding.previousButton get() = backwardButton
internal val PlayerControlsBinding.nextButton get() = forwardButton
internal val PlayerControlsBinding.closeButton get() = sleepTimerEnd
/**
 * progress reads sleepTimerProgress, while seekBar below reads speedSeekBar, so the two names
 * refer to different views.
 */
internal val PlayerControlsBinding.progress get() = sleepTimerProgress
internal val PlayerControlsBinding.albumArt get() = sleepTimerProgressEnd
internal val PlayerControlsBinding.smallAlbumArt get() = sleepTimerProgressStart
internal val PlayerControlsBinding.volumeIcon get() = iconView
internal val PlayerControlsBinding.seekBar get() = speedSeekBar
internal val PlayerControlsBinding.footer get() = volumeSleepTimer
internal val PlayerControlsBinding.elapsedTime get() = durationView
internal val PlayerControlsBinding.durationTime get() = lengthView
internal val PlayerControlsBinding.titleText get() = titleView
internal val PlayerControlsBinding.artistText get() = trackNumberView
