/*
 * Tab layout whose text colors, selected-tab indicator and background are chosen at construction
 * from the night-mode flag or from XML color strings. setStyle fills the three attribute strings.
 * The constructor turns them into tints and calls applyColors. Each setter replaces one tint and
 * reapplies all three, so colors set earlier are kept.
 */
package com.telvatix.components.android.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import app.image.isDarkMode
import app.image.parseColorOrNull
import com.google.android.material.tabs.TabLayout
import com.telvatix.components.android.R

class TabDayNight : TabLayout {

    var activeAttr = ""
    var bgAttr = ""
    var inactiveAttr = ""

    var activeTint = Color.GRAY
    var inactiveTint = Color.GRAY
    var bgTint = Color.GRAY

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        setStyle(attrs)

        activeTint = if (context.isDarkMode) Color.parseColor("#0066FF") else if (activeAttr.isNotEmpty()) activeAttr.parseColorOrNull() ?: Color.WHITE else Color.WHITE
        inactiveTint = if (context.isDarkMode) Color.parseColor("#BDBDBD") else if (inactiveAttr.isNotEmpty()) inactiveAttr.parseColorOrNull() ?: Color.WHITE else Color.WHITE
        // In dark mode the background comes from a color resource. In light mode an empty or
        // unparseable bgAttr falls back to white, like the two text tints above.
        bgTint = if (context.isDarkMode) context.resources.getColor(R.color.hy_color_background_dark, null) else if (bgAttr.isNotEmpty()) bgAttr.parseColorOrNull() ?: Color.WHITE else Color.WHITE

        applyColors(activeTint, inactiveTint, bgTint)
    }

    private fun setStyle(attrs: AttributeSet?) {

        if (attrs != null) {

            val a = context.obtainStyledAttributes(attrs, R.styleable.TabDayNight)
            // A missing attribute gives null from getString. It is stored as an empty string, so
            // the constructor's isNotEmpty checks choose white.
            activeAttr = a.getString(R.styleable.TabDayNight_tabActiveColorDayNight) ?: ""
            inactiveAttr = a.getString(R.styleable.TabDayNight_tabInactiveColorDayNight) ?: ""
            bgAttr = a.getString(R.styleable.TabDayNight_tabBackgroundColorDayNight) ?: ""
            // The TypedArray must be recycled after use and not read again.
            a.recycle()
        }
    }

    fun applyColors(active: Int, inactive: Int, bg: Int) {

        val colors = intArrayOf(active, inactive)
        // The state sets are matched in order, so the selected tab gets the first color and all
        // others the second.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))

        setBackgroundColor(bg)
        // The indicator under the selected tab reuses the active text color, so setActiveColor
        // changes both.
        setSelectedTabIndicatorColor(active)
        tabTextColors = ColorStateList(states, colors)
    }

    fun setActiveColor(color: Int) {
        activeTint = color
        applyColors(activeTint, inactiveTint, bgTint)
    }

    fun setInactiveColor(color: Int) {
        inactiveTint = color
        applyColors(activeTint, inactiveTint, bgTint)
    }

    fun setBgColor(color: Int) {
        bgTint = color
        applyColors(activeTint, inactiveTint, bgTint)
    }
}
