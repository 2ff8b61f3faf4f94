/*
 * Tab layout with TabDayNight's day/night coloring that also stretches its tabs to fill the
 * measured width. The constructor reads three color strings, resolves them to tints and calls
 * applyColors. The setters change one tint and then reapply all three. Before each measure pass,
 * onMeasure sets every tab's minimum width to its share of the width spec and then lets TabLayout
 * measure as usual.
 */
package com.telvatix.components.android.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.image.isDarkMode
import app.image.parseColorOrNull
import com.google.android.material.tabs.TabLayout
import com.telvatix.components.android.R

class TabDayNightMeasure : TabLayout {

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
        // unparseable attribute gives white.
        bgTint = if (context.isDarkMode) context.resources.getColor(R.color.hy_color_background_dark, null) else if (bgAttr.isNotEmpty()) bgAttr.parseColorOrNull() ?: Color.WHITE else Color.WHITE

        applyColors(activeTint, inactiveTint, bgTint)
    }

    private fun setStyle(attrs: AttributeSet?) {

        if (attrs != null) {

            // A missing attribute gives null from getString, which is stored below as an empty
            // string so white is chosen.
            val a = context.obtainStyledAttributes(attrs, R.styleable.TabDayNightMeasure)
            activeAttr = a.getString(R.styleable.TabDayNightMeasure_tabActiveColorDayNight) ?: ""
            inactiveAttr = a.getString(R.styleable.TabDayNightMeasure_tabInactiveColorDayNight) ?: ""
            bgAttr = a.getString(R.styleable.TabDayNightMeasure_tabBackgroundColorDayNight) ?: ""
            a.recycle()
        }
    }

    // Splits the available width evenly between the tabs
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // The first child is taken as the strip that holds the tab views. A missing or
            // non-ViewGroup child throws, and the catch below handles it.
            val slidingTabStrip = this.getChildAt(0) as ViewGroup
            val tabCount: Int = slidingTabStrip.childCount
            if (tabCount > 0) {
                val specWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                // Example: a 1000 px width over 3 tabs gives tabWidth 333 and remain 1. The first
                // tab gets 334 and the other two 333, summing to 1000.
                val tabWidth = specWidth / tabCount
                var remain = specWidth % tabCount
                for (i in 0 until slidingTabStrip.childCount) {
                    val tabView = slidingTabStrip.getChildAt(i)
                    // The spare pixels go to the leftmost tabs, one each, so widths never differ
                    // by more than one.
                    if (remain > 0) {
                        //To share a spare space, we keep one pixel till remain pixel equals 0.
                        tabView.minimumWidth = tabWidth + 1
                        remain--
                    } else {
                        tabView.minimumWidth = tabWidth
                    }
                }
            }
        }
        catch (t: Throwable) {
           // Errors are printed and the minimum widths stay as they were. Measuring still goes on
           // below.
           t.printStackTrace()
        }
        // This runs after the minimum widths are set, so the same pass already measures the tabs
        // at their new widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun applyColors(active: Int, inactive: Int, bg: Int) {

        val colors = intArrayOf(active, inactive)
        // The state sets are matched in order, so selected tabs take the active color and all
        // others the inactive one.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))

        setBackgroundColor(bg)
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
