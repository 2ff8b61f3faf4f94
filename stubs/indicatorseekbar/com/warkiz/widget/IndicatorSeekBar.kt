// Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry serves: a plain seek bar
// view with float progress between min and max, optional ticks, and the colour, drawable and
// listener calls the app makes. It draws a track and a thumb; dragging reports to the listener.
package com.warkiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class SeekParams(val seekBar: IndicatorSeekBar) {
    var progress = 0
    var progressFloat = 0f
    var fromUser = false
}

interface OnSeekChangeListener {
    fun onSeeking(params: SeekParams?)
    fun onStartTrackingTouch(bar: IndicatorSeekBar) {}
    fun onStopTrackingTouch(bar: IndicatorSeekBar)
}

class IndicatorSeekBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var min = 0f
        private set
    var max = 100f
        private set
    var progressFloat = 0f
        private set
    val progress: Int get() = progressFloat.roundToInt()
    var tickCount = 0
        private set
    /** Thumb colour, used when no thumb drawable is set. */
    var thumbColor = Color.DKGRAY
    /** Colour of the indicator text above the thumb. */
    @set:JvmName("storeIndicatorTextColor")
    var indicatorTextColor = Color.DKGRAY
    private var progressColor = Color.GRAY
    private var thumbDrawable: Drawable? = null
    private var tickMarksDrawable: Drawable? = null
    private var listener: OnSeekChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setMin(min: Float) { this.min = min; setProgress(progressFloat) }
    fun setMax(max: Float) { this.max = max; setProgress(progressFloat) }
    fun setTickCount(count: Int) { tickCount = count; invalidate() }
    fun setThumbDrawable(drawable: Drawable?) { thumbDrawable = drawable; invalidate() }
    fun setTickMarksDrawable(drawable: Drawable?) { tickMarksDrawable = drawable; invalidate() }
    fun setProgressColor(color: Int) { progressColor = color; invalidate() }
    fun setIndicatorTextColor(color: Int) { indicatorTextColor = color; invalidate() }
    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) { this.listener = listener }

    fun setProgress(progress: Float) { update(progress, false) }

    private fun update(value: Float, fromUser: Boolean) {
        val stepped = if (tickCount > 1 && max > min) {
            val step = (max - min) / (tickCount - 1)
            min + ((value - min) / step).roundToInt() * step
        } else value
        progressFloat = stepped.coerceIn(min, maxOf(min, max))
        listener?.onSeeking(SeekParams(this).also {
            it.progress = progress; it.progressFloat = progressFloat; it.fromUser = fromUser
        })
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val usable = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        val value = min + (event.x - paddingLeft).coerceIn(0f, usable.toFloat()) / usable * (max - min)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { parent?.requestDisallowInterceptTouchEvent(true); listener?.onStartTrackingTouch(this); update(value, true) }
            MotionEvent.ACTION_MOVE -> update(value, true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { update(value, true); listener?.onStopTrackingTouch(this) }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val x = if (max > min) left + (progressFloat - min) / (max - min) * (right - left) else left
        paint.strokeWidth = 4f
        paint.color = progressColor
        canvas.drawLine(left, y, right, y, paint)
        // The filled part of the track is drawn in indicatorTextColor, so that colour tints the
        // track from min up to the thumb. In the library, the indicator text colour sets only the
        // colour of the text above the thumb. This stub also never draws tick marks or indicator
        // text, even when tickMarksDrawable and tickCount are set.
        paint.color = indicatorTextColor
        canvas.drawLine(left, y, x, y, paint)
        val thumb = thumbDrawable
        if (thumb != null) {
            val r = (height / 3).coerceAtLeast(1)
            thumb.setBounds((x - r).toInt(), (y - r).toInt(), (x + r).toInt(), (y + r).toInt())
            thumb.draw(canvas)
        } else {
            paint.color = thumbColor
            canvas.drawCircle(x, y, height / 4f, paint)
        }
    }
}
