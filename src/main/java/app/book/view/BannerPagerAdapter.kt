package app.book.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.model.ContentModel

class BannerPagerAdapter(
    // the adapter uses this manager to show fragment
    fragmentManager: FragmentManager,
    // lifecycle will help us recreate the state
    lifecycle: Lifecycle,
    val banners: ArrayList<ContentModel>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Wraps around the list: with 3 banners, position 7 maps to index 1.
     */
    override fun createFragment(position: Int): Fragment {
        // return the fragment that belongs at that index.
        val banner = banners[position % banners.size]
        val fragment = BannerOverviewFragment()
        // and lets attach the banner to the new fragment

        val bundle = Bundle()
        // Passed through arguments, which the framework restores when the fragment is recreated.
        bundle.putParcelable("overview-banner", banner)
        fragment.arguments = bundle

        return fragment // returns our created fragment.
    }

    /**
     * The maximum count makes paging effectively endless. An empty list gives 0, so
     * createFragment's modulo never sees a zero size.
     */
    override fun getItemCount(): Int {
        // if there are no banner then we give zero data,
        // otherwise we just return max integer size.
        return if (banners.isEmpty()) 0 else Int.MAX_VALUE
    }
}
