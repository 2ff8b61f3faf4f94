/*
 * Supplies a two-page pager: position 0 is an EpisodeListFragment and any other position is an
 * EpisodesFragment, and both get the same episodes under "episode-list".
 */
package app.episode

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.model.ContentItem

class EpisodePagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val episodes: ArrayList<ContentItem>?
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int {
        // The count is fixed, so the pager asks only for positions 0 and 1.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        val episodes = this.episodes
        if (position == 0) {
            val fragment = EpisodeListFragment()
            val args = Bundle()
            // A null or empty list leaves the Bundle without the key. Otherwise each fragment gets
            // its own copied ArrayList.
            if (episodes != null && episodes.isNotEmpty()) {
                args.putParcelableArrayList("episode-list", ArrayList(episodes))
            }
            fragment.arguments = args
            return fragment
        }
        val fragment = EpisodesFragment()
        val args = Bundle()
        if (episodes != null && episodes.isNotEmpty()) {
            args.putParcelableArrayList("episode-list", ArrayList(episodes))
        }
        fragment.arguments = args
        return fragment
    }
}
