/*
 * Bottom navigation bar that colors its item icons and labels by checked state. It picks the
 * colors at construction from the night-mode flag or from XML attributes. The constructor reads
 * the two color strings, resolves them to tints and passes both to applyColors. Each setter
 * replaces one tint and reapplies both, so the pair stays in sync.
 */
package com.telvatix.components.android.nav

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import app.image.isDarkMode
import app.image.parseColorOrNull
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telvatix.components.android.R

class BottomNavViewDayNight : BottomNavigationView {

    var activeAttr = ""
    var inactiveAttr = ""

    var activeTint = Color.GRAY
    var inactiveTint = Color.GRAY

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        setStyle(attrs)

        // Dark mode ignores the attributes and uses fixed hex colors. Otherwise an empty or
        // unparseable attribute falls back to white.
        activeTint = if (context.isDarkMode) Color.parseColor("#0066FF") else if (activeAttr.isNotEmpty()) activeAttr.parseColorOrNull() ?: Color.WHITE else Color.WHITE
        inactiveTint = if (context.isDarkMode) Color.parseColor("#BDBDBD") else if (inactiveAttr.isNotEmpty()) inactiveAttr.parseColorOrNull() ?: Color.WHITE else Color.WHITE

        applyColors(activeTint, inactiveTint)
    }

    private fun setStyle(attrs: AttributeSet?) {

        if (attrs != null) {

            val a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavViewDayNight)
            // getString gives null for an attribute not set in XML, which leaves the default empty
            // string.
            a.getString(R.styleable.BottomNavViewDayNight_activeColorDayNightBottomNav)?.let { activeAttr = it }
            a.getString(R.styleable.BottomNavViewDayNight_inactiveColorDayNightBottomNav)?.let { inactiveAttr = it }
            // The TypedArray is recycled once both strings are read and is not used again.
            a.recycle()
        }
    }

    fun applyColors(active: Int, inactive: Int) {

        val colors = intArrayOf(active, inactive)
        // The state sets are matched in order, so checked items take the first color and all
        // others the second.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))

        itemTextColor = ColorStateList(states, colors)
        // The same list drives both labels and icons, so they always change color together.
        itemIconTintList = ColorStateList(states, colors)
    }

    fun setActiveColor(color: Int) {
        activeTint = color
        applyColors(activeTint, inactiveTint)
    }

    fun setInactiveColor(color: Int) {
        inactiveTint = color
        applyColors(activeTint, inactiveTint)
    }
}
