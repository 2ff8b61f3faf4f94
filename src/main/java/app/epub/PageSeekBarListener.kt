/*
 * Records whether the user is dragging the seek bar, and for user changes moves the current page's
 * web view, by scroll position in scroll mode or by page index otherwise.
 */
package app.epub

import com.melnetec.ebookreader.epub.EpubActivity
import app.extensions2.currentPageFragment
import kotlin.math.roundToInt

class PageSeekBarListener(private val activity: EpubActivity) : (Int, Boolean) -> Unit {
    override fun invoke(value: Int, fromUser: Boolean) {
        activity.seekBarDragging = fromUser
        if (fromUser) {
            // Values at or above the bar's maximum are clamped to it, and a missing bar gives a
            // maximum of 1.
            val page = if (value >= (activity.pageSeekBar?.max?.roundToInt() ?: 1)) {
                activity.pageSeekBar?.max?.roundToInt() ?: 1
            } else value
            val prefs = activity.epubSettings
            if (prefs.isScrollEnabled) {
                // The value is read as a percent, so 45 becomes 0.45.
                val percent = (page).toDouble() * 0.01
                activity.currentPageFragment?.webView?.scrollToPosition(percent)
            } else {
                // Bar values start at 1, so page 1 selects item 0.
                activity.currentPageFragment?.webView?.setCurrentItem(page - 1,0,false)
            }
        }
    }
}
