package streamsettings2

import android.view.View
import app.ui.helpers.AppDialogs
import com.google.android.exoplayer2.PlaybackParameters

/**
 * A tap on a speed row: the player takes the speed and SpeedSaveAction stores it.
 */
class SpeedClickListener(private val holder: SpeedViewHolder, private val label: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val sheet = holder.listener
        val speed = AppDialogs.parseSpeed(label)
        sheet.streamSettings?.exoPlayer?.setPlaybackParameters(PlaybackParameters(speed, 1f))
        SpeedSaveAction(sheet, speed).invoke()
    }
}
