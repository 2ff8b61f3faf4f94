/*
 * Runs a carousel item in a RecyclerView. When a page is selected, the page-change callback stores
 * a position one ahead of it and moves the secondary pager to match. It then posts
 * FragmentRunnable two seconds later on a Handler for the current thread. Each selection cancels
 * the run still pending, and a lifecycle observer cancels it on ON_DESTROY.
 */
package app.book.view

import th.or.evtetix.tkread.R
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class CarouselViewHolder(
    itemView: View,
    val fragmentManager: FragmentManager,
    val lifecycle: Lifecycle
) : RecyclerView.ViewHolder(itemView) {

    val pagerLazy = lazy {
        itemView.findViewById<ViewPager2>(
            R.id.pager_carousel
        )
    }

    val secondaryPagerLazy =
        lazy { itemView.findViewById<ViewPager2>(R.id.pager_carousel_secondary) }

    /**
     * Created on the first page selection from the calling thread's Looper; it stays null on a
     * thread without one, and then nothing is posted.
     */
    private var autoScrollHandler: Handler? = null
    val items = ArrayList<Any>()
    var currentPosition = 0

    private val autoScrollRunnable = FragmentRunnable(this)

    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {

            // Stored one ahead of the selected page, so selecting page 3 sets 4.
            currentPosition = position + 1


            autoScrollHandler?.removeCallbacks(autoScrollRunnable)

            // Falls back to 1 so an empty item list never divides by zero; position % 1 is then 0.
            val size = if (items.isNotEmpty()) items.size else 1


            // With 5 items and page 7 selected, the secondary pager moves to page 2.
            itemView
                .findViewById<ViewPager2>(R.id.pager_carousel_secondary)
                ?.setCurrentItem(position % size)

            if (autoScrollHandler == null) {
                autoScrollHandler =
                    Looper.myLooper()?.let { Handler(it) }
            }

            autoScrollHandler?.postDelayed(autoScrollRunnable, 2000L)
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = Unit

        override fun onPageScrollStateChanged(p0: Int) = Unit
    }

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                autoScrollHandler?.removeCallbacks(autoScrollRunnable)
            }
        })
    }
}
