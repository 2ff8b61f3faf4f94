/*
 * Restyles a TextView in code as a grey rounded chip. Both functions set the
 * bg_rounded_effect_grey_2 drawable, 16dp side padding and a text color read from the stored
 * preference pref_color_grey_3; applyTagStyle also sets the size, margins, centering and font. A
 * step is skipped when its color or drawable turns out null, and any exception is printed and
 * swallowed, so a view can be left partly styled. TextStyler exposes both functions as statics.
 */
package app.ui.helpers

import th.or.evtetix.tkread.R
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.image.dpToPx
import app.image.parseColorOrNull
import app.preferences.AppPreferences

fun applyGreyStyle(view: TextView) {
    try {
        // The color is read from preferences at run time; when the value yields no color, the view
        // keeps its current text color.
        val textColor = AppPreferences.getString("pref_color_grey_3").parseColorOrNull()?.toInt()
        if (textColor != null) {
            view.setTextColor(textColor)
        }

        val background = ResourcesCompat.getDrawable(view.resources, R.drawable.bg_rounded_effect_grey_2, null)
        if (background != null) {
            view.background = background
        }
        val horizontalPadding = 16.dpToPx()
        // Only the left and right padding change here; top and bottom keep their values, whereas
        // applyTagStyle sets them to zero.
        view.setPadding(horizontalPadding, view.paddingTop, horizontalPadding, view.paddingBottom)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun applyTagStyle(fontRes: Int, view: TextView) {
    try {
        val horizontalPadding = 16.dpToPx()
        val sideMargin = 4.dpToPx()
        val verticalMargin = 8.dpToPx()
        val height = 32.dpToPx()

        // Both are set because TextView's minHeight and View's minimumHeight are separate lower
        // bounds.
        view.minHeight = height
        view.minimumHeight = height

        // The new LinearLayout params replace any existing ones and take effect only when the
        // parent is a LinearLayout: 4dp margins at the sides, 8dp above and below.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(sideMargin, verticalMargin, sideMargin, verticalMargin)
        }

        view.gravity = Gravity.CENTER_VERTICAL
        view.textAlignment = View.TEXT_ALIGNMENT_CENTER
        view.layoutParams = params

        val background = ResourcesCompat.getDrawable(view.resources, R.drawable.bg_rounded_effect_grey_2, null)
        if (background != null) {
            view.background = background
        }
        view.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        val textColor = AppPreferences.getString("pref_color_grey_3").parseColorOrNull()?.toInt()
        if (textColor != null) {
            view.setTextColor(textColor)
        }

        // A fontRes of 0 means no font is given, and the current typeface is kept.
        if (fontRes != 0) {
            view.typeface = ResourcesCompat.getFont(view.context, fontRes)
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/** The text stylers above called on an object. */
object TextStyler {
    @JvmStatic
    fun applyGreyStyle(view: TextView) = app.ui.helpers.applyGreyStyle(view)

    @JvmStatic
    fun applyTagStyle(fontRes: Int, view: TextView) = app.ui.helpers.applyTagStyle(fontRes, view)
}
