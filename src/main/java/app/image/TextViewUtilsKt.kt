/*
 * Text view helpers for detecting ellipsized text and for passing a 40 dp DrawableBoundsSetter to
 * loadDrawable.
 */
package app.image

import android.widget.TextView

/**
 * Returns false until a layout exists, and only the last line is checked for an ellipsis.
 */
fun TextView.isEllipsized(): Boolean {
    layout?.let{
        if (it.lineCount > 0) {
            if (it.getEllipsisCount(it.lineCount - 1) > 0)
                return true
        }
    }
    return false
}

fun TextView.loadIconInto(url: String?) {
    try {
        val size = dpToPx(40)
        loadDrawable(context, url, size, size, DrawableBoundsSetter(size, this))
    } catch (th: Throwable) { th.printStackTrace() }
}
