/*
 * Builds its layout in code: a TabLayout with one tab per entry of types, above a container that
 * fills the height left. Selecting a tab swaps the container's child fragment for a new
 * LibraryOverviewFragment that gets that tab's type key. The first type is shown when the fragment
 * is first created.
 */
package homeui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.library.viewmodel.LibraryOverviewFragment
import com.google.android.material.tabs.TabLayout
import th.or.evtetix.tkread.R

/**
 * The Home tab of MainActivity: one tab per content type, each showing that type's store
 * sections (banners and lists) in a LibraryOverviewFragment.
 */
class HomeFragment : Fragment() {
    /**
     * A tab's position indexes this list, so the order here is the order of the tabs, and entry 0
     * is the page shown first.
     */
    private val types = listOf("ebook" to R.string.ebooks, "magazine" to R.string.magazines,
        "audioBook" to R.string.audiobooks, "video" to R.string.videos)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val tabs = TabLayout(inflater.context)
        types.forEach { tabs.addTab(tabs.newTab().setText(it.second)) }
        root.addView(tabs)
        // The transaction needs this id to find the container, and the child fragment manager uses
        // it to put a restored page back.
        val pages = FrameLayout(inflater.context).apply { id = R.id.home_page_container }
        // Height 0 with weight 1 gives the pages all the height below the tabs.
        root.addView(pages, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting the tab on screen does nothing, so its page keeps its scroll and data.
            override fun onTabSelected(tab: TabLayout.Tab) = showType(types[tab.position].first)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed because addTab already selected tab 0 before the listener was attached, so no
        // onTabSelected came for it. On restore the child fragment manager brings back the page
        // itself.
        if (savedInstanceState == null) showType(types[0].first)
    }

    private fun showType(type: String) {
        val page = LibraryOverviewFragment()
        page.arguments = Bundle().apply { putString("key-library-page-active-tab", type) }
        // Each switch builds a new page, so the page of the type left is destroyed, not kept.
        childFragmentManager.beginTransaction().replace(R.id.home_page_container, page).commit()
    }
}
