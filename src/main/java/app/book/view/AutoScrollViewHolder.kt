package app.book.view

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.content.model.ContentModel
import scroll.AutoScrollRunnable
import viewbinding.ViewPagerBinding

// view-holder for the recycler-view item
class AutoScrollViewHolder(
    // used to hold the views, now we will have carousel-pager
    val binding: ViewPagerBinding,
    // used to create the pager's fragments
    val fragmentManager: FragmentManager,
    // fragment-manager requires this lifecycle instance
    val lifecycle: Lifecycle,
) : RecyclerView.ViewHolder(binding.root) {
    // contains the banner-data-model to display.
    val items = ArrayList<ContentModel>()
    // handler to run the auto-scroller
    var handler: Handler? = null
    // used to calculate next position to scroll
    var currentPosition = 0
    // this will be used to auto-scroll the pager
    val scrollRunnable = AutoScrollRunnable(1, this)

    // called whenever the pager selects another page
    val pageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
        }

        // Stores the next page to scroll to, and cancels any pending scroll first so repeated
        // selections do not stack runnables.
        override fun onPageSelected(position: Int) {
            // when the current-page changes,
            // we will have to reset the handler again to start scrolling
            // the pager from the current selected position.
            currentPosition = position + 1

            // remove the callbacks everytime
            handler?.removeCallbacks(scrollRunnable)

            // set the current position in pager, we will use mod by size
            val fixedSize = if (items.isEmpty()) 1 else items.size
            // Size falls back to 1 when empty to avoid a modulo by zero; with 3 items, position 5
            // selects page 2.
            binding.secondaryPager.setCurrentItem(
                position % fixedSize
            )

            // now re-create the handler
            if (handler == null) {
                // Created lazily on the current thread's looper. With no looper, the handler stays
                // null and no scroll is scheduled.
                handler = Looper.myLooper()?.let { Handler(it) }
            }

            // run the scroller after 2 sec...
            handler?.postDelayed(scrollRunnable, 2000)
        }
    }
}
