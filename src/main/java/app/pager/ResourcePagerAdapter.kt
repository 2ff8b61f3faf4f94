package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.readium.r2.shared.Publication
import android.view.ViewGroup as PagerView

/**
 * Pager adapter with one fragment per publication resource.
 */
class ResourcePagerAdapter(
        fragmentManager: FragmentManager,
        val resources: ArrayList<Any>,
        val title: String,
        val type: Publication.PublicationType,
        val publicationPath: String
) : StatePagerAdapter(fragmentManager) {

    /**
     * Last item passed to m, so the neighbour lookups run only when the primary item changes.
     */
    var lastPrimaryItem: Fragment? = null

    /**
     * One page per resource.
     */
    override fun getCount(): Int = resources.size

    override fun setPrimaryItem(container: PagerView, position: Int, item: Any) {
        // Guarantees single calling of the method.
        if (lastPrimaryItem !== item) {
            lastPrimaryItem = item as Fragment

            // Get fragments at position + 1 and position - 1.
            fragments.get(position + 1.toLong())?.apply { }
            fragments.get(position - 1.toLong())?.apply { }
        }

        // Called every time; the parent ignores repeat calls with the same item.
        super.setPrimaryItem(container, position, item)
    }
}
