package widgets

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

/** Hands each seek of an IndicatorSeekBar to onSeek as (progress, fromUser). */
class SeekChangeAdapter(private val onSeek: (Int, Boolean) -> Unit) : OnSeekChangeListener {
    override fun onSeeking(params: SeekParams?) {
        if (params != null) onSeek(params.progress, params.fromUser)
    }

    override fun onStartTrackingTouch(bar: IndicatorSeekBar) {}

    override fun onStopTrackingTouch(bar: IndicatorSeekBar) {}
}
