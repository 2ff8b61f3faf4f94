/*
 * Backs the bookshelf pager, with the host fragment's child fragment manager and lifecycle owning
 * the pages. The page count is the size of the shared tab list, and each position's key selects
 * the fragment to create.
 */
package app.bookshelf

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.booking.list.BookedContentFragment
import app.history2.HistoryFragment
import app.shelf.MemberShelfFragment

class BookshelfPagerAdapter(fragment: BookshelfFragment, val bookshelfTabs: ArrayList<Pair<String, String>>) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {
    override fun getItemCount(): Int {
        return bookshelfTabs.size
    }

    override fun createFragment(position: Int): Fragment {
        // Any key other than BOOKING or HISTORY, BORROW included, yields MemberShelfFragment.
        return when (bookshelfTabs[position].first) {
            "BOOKING" -> BookedContentFragment()
            "HISTORY" -> HistoryFragment()
            else -> MemberShelfFragment()
        }
    }
}
