/*
 * Callbacks the TTS control sheet sends to its host for playback, seeking, stopping and settings.
 */
package app.tts

interface TtsEventListener {
    fun onReadingStarted()
    fun onPreviousClicked()
    fun onNextClicked()
    fun onReadingPaused()
    fun seekTo(progress: Int)
    fun onRewindClicked()
    fun stop()
    fun onSettingsClicked()
    fun onForwardClicked()
}
