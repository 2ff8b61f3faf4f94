package app.extensions2

import U8.c_2
import V8.i_2
import V8.r_2
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.readium.r2.navigator.pager.R2PagerAdapter

/**
 * Returns the fragment at the pager's current item, or null when it is not a c_2 or when any step
 * throws, such as an adapter that is not an R2PagerAdapter.
 */
val EpubActivity.currentPageFragment: c_2? get() {
    return try {
        val pager = this.viewPager
        val adapter = pager.adapter
        val pagerAdapter = adapter as R2PagerAdapter
        val position = this.viewPager.currentItem.toLong()
        val fragment = pagerAdapter.d.b(position)
        if (fragment is c_2) {
            fragment
        } else
            null
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}


/**
 * Returns null only when building throws. Empty s, q and z give an empty list, not null.
 */
fun r_2.buildPageList(): ArrayList<Pair<Int, i_2>>? {
    return try {
        val pages = ArrayList<Pair<Int, i_2>>()
        val primary = this.s
        // The first non-empty of s, q and z is used; otherwise an empty list
        val links =
                if (!primary.isEmpty()) {
                    primary
                }
                else {if (!this.q.isEmpty()) {
                    this.q
                }
                else
                    if (!this.z.isEmpty()) {
                        this.z
                    }
                    else
                        ArrayList<i_2>()
                }
        // A link and its children share the link's index plus two
        for ((index, link) in links.withIndex()) {
            // Each link comes before its children, and only one level of children is added. For
            // example, the link at index 1 and all its children get position 3.
            val position = index + 2
            pages.add(Pair(position, link))
            for (child in link.r) {
                val entry = Pair(position, child)
                pages.add(entry)
            }
        }
        pages
    }
    catch (e: Throwable) {
        e.printStackTrace();
        null
    }
}


fun EpubActivity.scrollNext() {
    // This runs on the main thread because it drives the view. If there is no c_2 fragment,
    // nothing happens.
    CoroutineScope(Dispatchers.Main).launch(block = {
        try {
            val fragment = this@scrollNext.currentPageFragment
            if (fragment != null) {
                fragment.W().scrollRight(false)
            }
        }
        catch (e: Throwable) {
            e.printStackTrace()
        }
    })
}


/**
 * Scrolls up by one view height, as a fraction of content height. For example, progression 0.5,
 * content 2000 and height 800 give (1000 - 800) / 2000 = 0.1.
 */
fun EpubActivity.scrollPageUp() {
    CoroutineScope(Dispatchers.Main).launch(block = {
        try {
            val fragment = this@scrollPageUp.currentPageFragment
            if (fragment != null) {
                val view = fragment.W()
                val progression = view.progression
                val contentHeight = view.getContentHeight()
                val scrolled = progression * contentHeight
                val height = view.getHeight()
                val offset = scrolled - height
                val total = view.getContentHeight()
                val target = offset / total
                val viewContentHeight = view.getContentHeight()
                val viewHeight = view.getHeight()
                // When the content fits in one screen there is nothing to scroll, so it turns to
                // the previous page instead.
                if (viewContentHeight <= viewHeight) {
                    this@scrollPageUp.scrollPrevious()
                }
                else {
                    if (view.progression <= 0.0) {
                        this@scrollPageUp.scrollPrevious()
                    }
                    else {
                        // Near the top the target goes negative and is clamped. For example,
                        // progression 0.2, content 2000 and height 800 give -0.2, which becomes 0.
                        view.b(Math.max(target,
                            0.0))
                    }
                }
            }
        }
        catch (e: Throwable) {
            e.printStackTrace()
        }
    })
}


fun EpubActivity.scrollPrevious() {
    CoroutineScope(Dispatchers.Main).launch(block = {
        try {
            val fragment = this@scrollPrevious.currentPageFragment
            if (fragment != null) {
                fragment.W().scrollLeft(false)
            }
        }
        catch (e: Throwable) {
            e.printStackTrace()
        }
    })
}
