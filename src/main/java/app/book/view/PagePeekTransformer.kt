/*
 * Shifts each ViewPager2 page by its position times (screen width minus the padding dimension
 * minus the peek), so neighbouring pages stay partly in view; the sign follows orientation and
 * layout direction.
 */
package app.book.view

import th.or.evtetix.tkread.R
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.roundToInt

class PagePeekTransformer(
    private val peekOverride: Int?
) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {

        // A page's parent is the pager's inner RecyclerView, whose parent is the ViewPager2; any
        // other view tree leaves the page untouched.
        val pager = (page.parent.parent as? ViewPager2) ?: return

        val resources = pager.context.resources

        val screenWidth = resources.displayMetrics.widthPixels
        val desiredPadding =
            resources.getDimension(R.dimen.carousel_page_padding).roundToInt()
        val pageMargin =
            resources.getDimension(R.dimen.carousel_page_margin).roundToInt()

        val pagePeek = peekOverride ?: pageMargin
        // With width 1080, padding 100 and peek 40, a page at position 1 gets offset 940, which
        // becomes translationX -940 in left-to-right layouts.
        val offset = position * (screenWidth - desiredPadding - pagePeek)

        if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            page.translationX = if (pager.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                offset
            } else {
                offset * -1
            }
        } else {
            page.translationY = offset * -1
        }
    }
}
