package app.extensions2

import org.readium.r2.navigator.pager.R2EpubPageFragment
import org.readium.r2.shared.Link
import org.readium.r2.shared.Publication
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.readium.r2.navigator.pager.R2PagerAdapter

/**
 * Returns the fragment at the pager's current item, or null when it is not an R2EpubPageFragment or when any step
 * throws, such as an adapter that is not an R2PagerAdapter.
 */
val EpubActivity.currentPageFragment: R2EpubPageFragment? get() {
    return try {
        val pager = this.resourcePager
        val adapter = pager.adapter
        val pagerAdapter = adapter as R2PagerAdapter
        val position = this.resourcePager.currentItem.toLong()
        val fragment = pagerAdapter.mFragments.get(position)
        if (fragment is R2EpubPageFragment) {
            fragment
        } else
            null
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/** The same fragment, called as a function. */
fun EpubActivity.currentPageFragment(): R2EpubPageFragment? = currentPageFragment


/**
 * Returns null only when building throws. Empty tableOfContents, readingOrder and pageList give an empty list, not null.
 */
fun Publication.buildPageList(): ArrayList<Pair<Int, Link>>? {
    return try {
        val pages = ArrayList<Pair<Int, Link>>()
        val primary = this.tableOfContents
        // The first non-empty of tableOfContents, readingOrder and pageList is used; otherwise an empty list
        val links =
                if (!primary.isEmpty()) {
                    primary
                }
                else {if (!this.readingOrder.isEmpty()) {
                    this.readingOrder
                }
                else
                    if (!this.pageList.isEmpty()) {
                        this.pageList
                    }
                    else
                        ArrayList<Link>()
                }
        // A link and its children share the link's index plus two
        for ((index, link) in links.withIndex()) {
            // Each link comes before its children, and only one level of children is added. For
            // example, the link at index 1 and all its children get position 3.
            val position = index + 2
            pages.add(Pair(position, link))
            for (child in link.children) {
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
    // This runs on the main thread because it drives the view. If there is no R2EpubPageFragment,
    // nothing happens.
    CoroutineScope(Dispatchers.Main).launch(block = {
        try {
            val fragment = this@scrollNext.currentPageFragment
            if (fragment != null) {
                fragment.webView.scrollRight(false)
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
                val view = fragment.webView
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
                        view.scrollToPosition(Math.max(target,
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
                fragment.webView.scrollLeft(false)
            }
        }
        catch (e: Throwable) {
            e.printStackTrace()
        }
    })
}
