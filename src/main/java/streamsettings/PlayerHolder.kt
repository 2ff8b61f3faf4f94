package streamsettings

import android.content.Context
import android.view.View

/**
 * A tap on a quality row: the quality is saved, the player switches to it and the sheet closes.
 */
class PlayerHolder(private val holder: StreamQualityViewHolder, private val quality: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val sheet = holder.listener
        v.context.getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE)
            .edit().putString("pref_stream_view-quality", quality).apply()
        sheet.streamPlayer?.selectResolution(quality, null)
        sheet.streamSettingsAdapter.notifyDataSetChanged()
        sheet.dismiss()
    }
}
