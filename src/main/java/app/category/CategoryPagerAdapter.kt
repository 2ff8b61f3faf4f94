/*
 * Supplies one SwipeRefreshListFragment per tab, choosing its type code from the tab's key and
 * passing the list at the same index. The page count comes from the tabs, not the lists.
 */
package app.category

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment

class CategoryPagerAdapter(
    fragment: CategoryFragment,
    private val categoryTabs: List<Pair<String, String>>,
    private val categoryLists:ArrayList<List<ContentModel>>
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {

    override fun getItemCount(): Int = categoryTabs.size

    override fun createFragment(position: Int): Fragment {
        // With four tabs but only three lists, position 3 gets an empty list instead of throwing.
        val items = if (position < 0 || position >= categoryLists.size) mutableListOf<ContentModel>() else categoryLists[position]

        // Any key not listed, including EBOOK, falls back to type 21. The types are BookListAdapter's
        // category cards, the codes MainActivity.onFilterChanged reloads.
        return when (categoryTabs[position].first) {
            "VIDEO" -> SwipeRefreshListFragment.newInstance(23, items)
            "MAGAZINE" -> SwipeRefreshListFragment.newInstance(20, items)
            "AUDIO"-> SwipeRefreshListFragment.newInstance(24, items)
            else -> SwipeRefreshListFragment.newInstance(21, items)
        }
    }
}
