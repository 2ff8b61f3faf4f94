package app.book.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.model.ContentModel

// used to hold the created fragments to display as carousel-views.
class BannerCarouselAdapter(
    // used to hold the fragment manager
    fragmentManager: FragmentManager,
    // this life-cycle will create state for the carousel-holder
    lifecycle: Lifecycle,
    // actual data-holder for banners
    val banners: ArrayList<ContentModel>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Wraps around the list: with 4 banners, position 9 maps to index 1.
     */
    override fun createFragment(position: Int): Fragment {
        // return the fragment that belongs at that index.
        val banner = banners[position % banners.size]
        val fragment = BannerFragment()
        // and lets attach the banner to the new fragment

        val bundle = Bundle()
        // Arguments survive fragment recreation, so the banner is restored with the page.
        bundle.putParcelable("overview-banner", banner)
        fragment.arguments = bundle

        return fragment // returns our created fragment.
    }

    /**
     * The maximum count gives endless paging. An empty list returns 0, so the modulo above never
     * divides by zero.
     */
    override fun getItemCount(): Int {
        // if there are no banner then we give zero data,
        // otherwise we just return max integer size.
        return if (banners.isEmpty()) 0 else Int.MAX_VALUE
    }
}
