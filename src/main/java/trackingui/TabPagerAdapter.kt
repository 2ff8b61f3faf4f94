/*
 * Builds one page per tab spec. The first element of each pair is the key that picks the fragment
 * type, and the page count follows the list size.
 */
package trackingui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.followed.FollowedWritersFragment
import app.followed.ui.FollowedCategoryFragment
import app.following.FollowingFragment

/**
 * The following screen's pages, one per tab key: followed publishers, writers and categories.
 */
class TabPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val tabSpecs: List<Pair<String, String>>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = tabSpecs.size

    /**
     * Any key other than PUBLISHER or WRITER, a category key included, yields the category page;
     * each call returns a new fragment, as FragmentStateAdapter expects.
     */
    override fun createFragment(position: Int): Fragment = when (tabSpecs[position].first) {
        "PUBLISHER" -> FollowingFragment()
        "WRITER" -> FollowedWritersFragment()
        else -> FollowedCategoryFragment()
    }
}
