/*
 * Supplies the two pages of TocAndBookmarksFragment's pager. Position 0 builds a TocListFragment
 * and every other position a BookmarkFragment, each receiving its data through an arguments
 * Bundle.
 */
package app.toc

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.bookmark2.BookmarkFragment
import org.readium.r2.shared.Publication

class TocPagerAdapter(
    val activity: TocAndBookmarksFragment,
    val contentId: String?,
    val publication: Publication?,
    val selectedTocId: String?,
    val colorMode: Int
) : FragmentStateAdapter(activity.childFragmentManager, activity.lifecycle) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> TocListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("publication", this@TocPagerAdapter.publication)
                    // "toc-selected" and "current-color-mode" are the keys TocListFragment reads.
                    putString("toc-selected", this@TocPagerAdapter.selectedTocId)
                    putInt("current-color-mode", this@TocPagerAdapter.colorMode)
                }
            }
            else -> BookmarkFragment().apply {
                arguments = Bundle().apply {
                    putInt("current-color-mode", colorMode)
                    putString("epub-bookmark-content-id", contentId)
                }
            }
        }
    }
}
