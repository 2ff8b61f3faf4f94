/*
 * Turns a user drag on the reading seek bar into a seek request: onSeeking records whether the
 * latest change came from the user, and releasing the thumb acts only in that case.
 */
package app.tts

import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.warkiz.widget.IndicatorSeekBar
import ui.binding.PlayerControlsBinding

class SeekProgressListener(
    private val owner: TtsSettingsSheet,
    private val binding: PlayerControlsBinding,
) : OnSeekChangeListener {

    private var fromUser: Boolean = false

    override fun onStopTrackingTouch(bar: IndicatorSeekBar) {
        if (!fromUser) return

        val progress = bar.progress
        // Clamps to 0..100, so -5 becomes 0 and 140 becomes 100, before showing loading, labelling
        // and seeking.
        val result = if (progress < 100) {
            if (bar.progress <= 0) 0 else bar.progress
        } else {
            100
        }

        owner
            .apply {
                showLoadingState()

                this@SeekProgressListener.binding.titleText.text = "$result%"
                ttsEventListener.seekTo(result)
            }
    }

    override fun onSeeking(params: SeekParams?) {
        fromUser = params?.fromUser ?: false
    }

    override fun onStartTrackingTouch(bar: IndicatorSeekBar) {
    }
}
