package app.book.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.model.ContentModel

class PlaceholderPagerAdapter(
    // used to manage new state
    fragmentManager: FragmentManager,
    // lifecycle of the host
    lifecycle: Lifecycle,
    // used to hold the data
    val items: ArrayList<ContentModel>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Every position gets a fresh empty Fragment; items are used only for the count.
     */
    override fun createFragment(position: Int): Fragment {
        // return the general fragment that contains placeholder views
        return Fragment()
    }

    /**
     * Unlike the banner adapters, the count is finite and matches the list size.
     */
    override fun getItemCount(): Int {
        // we will return the size of the items
        return items.size
    }
}
