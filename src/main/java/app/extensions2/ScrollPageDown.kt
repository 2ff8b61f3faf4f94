/*
 * Scrolls the current page's web view down one screen, or moves on through scrollNext when the
 * content fits on screen or the end is reached.
 */
package app.extensions2

import com.melnetec.ebookreader.epub.EpubActivity

fun scrollPageDown(activity:EpubActivity) {
    try {
        val fragment = activity.currentPageFragment
        if (fragment != null) {

            val view = fragment.webView
            val progression = view.progression
            // Example: progression 0.5, content 2000, height 600 gives bottom 1600 and target 0.8;
            // progression 0.8 gives 2200 and target 1.1, so scrollNext runs.
            val bottom = progression * view.getContentHeight() + view.getHeight()
            val target = bottom / view.getContentHeight()
            if (view.getContentHeight() <= view.getHeight()) {
                activity.scrollNext()
            } else {
                if (target >= 1.0) {
                    activity.scrollNext()
                } else {
                    view.scrollToPosition(Math.min(1.0, target))
                }
            }
        }
    }
    catch (e: Throwable) {
        e.printStackTrace();
    }
}

/** One page down, called on the activity. */
fun EpubActivity.turnPage() = scrollPageDown(this)
