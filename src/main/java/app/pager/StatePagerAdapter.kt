/*
 * Keeps one fragment per pager position and batches the adding and removing of fragments into a
 * single fragment transaction. That transaction opens lazily in instantiateItem or destroyItem and
 * is committed in finishUpdate. Live fragments are kept in fragments, and the saved instance state
 * of removed ones is kept in savedStates, both keyed by position as a Long, so a page that is
 * created again starts from its saved state. setPrimaryItem moves menu visibility and the
 * user-visible hint to the current page. saveState writes both maps into one Bundle and
 * restoreState rebuilds them, using the key form "f<key>" for fragments and the bare key string
 * for saved states.
 */
package app.pager

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentManager
import org.readium.r2.shared.Publication.PublicationType.CBZ as CONTENT_SCHEME
import org.readium.r2.shared.Publication.PublicationType.DiViNa as DRM_SCHEME
import org.readium.r2.shared.Publication.PublicationType.FXL as HTML_SCHEME
import org.readium.r2.shared.Publication.PublicationType.WEBPUB as IMAGE_SCHEME
import org.readium.r2.shared.Publication.PublicationType.AUDIO as PDF_SCHEME
import org.readium.r2.shared.Publication.PublicationType.EPUB as URL_SCHEME
import org.readium.r2.navigator.pager.R2CbzPageFragment
import org.readium.r2.navigator.pager.R2EpubPageFragment
import org.readium.r2.navigator.pager.R2FXLPageFragment
import collection.LongSparseMap
import collection.SparseMarkers
import android.view.ViewGroup as PagerView

/**
 * Suppresses the deprecation warnings from calls such as setUserVisibleHint used below.
 */
@Suppress("DEPRECATION")
abstract class StatePagerAdapter(val fragmentManager: FragmentManager)
    : PagerAdapter() {

    /**
     * Open transaction shared by instantiateItem and destroyItem during one update batch; it is
     * null between finishUpdate and the next add or remove.
     */
    var currentTransaction: FragmentTransaction? = null
    var currentPrimaryItem: Fragment? = null
    /**
     * Live fragments keyed by position; destroyItem marks entries with the DELETED marker instead
     * of removing them, so slots can hold that marker until they are compacted.
     */
    val fragments = LongSparseMap<Fragment>()
    /**
     * Saved instance state of pages whose fragment was removed while added, applied when that
     * position is instantiated again.
     */
    val savedStates = LongSparseMap<Fragment.SavedState>()

    override fun startUpdate(container: PagerView) {
        // A view id is required because instantiateItem adds fragments into the container by its
        // id.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter $this requires a view id")
        }
    }

    @SuppressLint("CommitTransaction")
    override fun instantiateItem(container: PagerView, position: Int): Any {
        // The position doubles as the item id, so keys in both maps and the "f<id>" tags are
        // positions.
        val itemId = position.toLong()

        // Do we already have this fragment?
        var fragment = fragments.get(itemId)
        if (fragment != null) return fragment

        // A cached fragment returns before this point, so a transaction is begun only when a new
        // fragment must be added.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }

        // Requires the concrete adapter to be ResourcePagerAdapter; any other subclass fails here
        // with a ClassCastException.
        val adapter = this as ResourcePagerAdapter
        fragment = when (adapter.type) {
            CONTENT_SCHEME -> {
                // For CONTENT_SCHEME each resource is a String, passed to the page together with
                // the publication path.
                val resource = adapter.resources[position] as String
                val fragmentBundle = Bundle().apply {
                    putString("publication", adapter.publicationPath)
                    putString("resource", resource)
                }
                R2CbzPageFragment().apply { arguments = fragmentBundle }
            }
            HTML_SCHEME -> {
                val resource = adapter.resources[position]
                // HTML_SCHEME resources are either a Triple that gives two URLs or a Pair that
                // gives one URL, in which case secondUrl is stored as null; e.g. Triple(4, "a",
                // "b") yields firstUrl "a" and secondUrl "b".
                val fragmentBundle =
                        if (resource is Triple<*, *, *>) {
                            val urls = resource as Triple<Int, String, String>
                            Bundle().apply {
                                putString("firstUrl", urls.second)
                                putString("secondUrl", urls.third)
                            }
                        }
                        else {
                            Bundle().apply {
                                putString("firstUrl", (resource as Pair<Int, String>).second)
                                putString("secondUrl", null)
                            }
                        }
                fragmentBundle.putString("title", adapter.title)

                R2FXLPageFragment().apply { arguments = fragmentBundle }
            }
            DRM_SCHEME -> {
                throw NotImplementedError("An operation is not implemented.")
            }
            // These three types share one page fragment built from the second element of the
            // resource Pair.
            URL_SCHEME,
            IMAGE_SCHEME,
            PDF_SCHEME -> {
                val fragmentBundle = Bundle().apply {
                    putString("url", (adapter.resources[position] as Pair<Int, String>).second)
                    putString("title", adapter.title)
                }

                R2EpubPageFragment().apply { arguments = fragmentBundle }
            }
        }

        val savedState = savedStates.get(itemId)
        if (savedState != null) {
            // A stored state can only be applied to a fragment that is not yet attached to a
            // manager, so a fragment already held by one is rejected.
            if (fragment.fragmentManager != null) {
                throw IllegalStateException("Fragment already added")
            }
            fragment.setInitialSavedState(savedState)
        }
        // New pages start hidden; setPrimaryItem later turns the menu and hint on for the current
        // one.
        fragment.setMenuVisibility(false)
        fragment.setUserVisibleHint(false)
        fragments.put(itemId, fragment)
        // The tag "f<id>" matches the key format that saveState writes and restoreState parses.
        currentTransaction!!.add(container.id, fragment, "f$itemId")

        return fragment
    }

    @SuppressLint("CommitTransaction")
    override fun destroyItem(container: PagerView, position: Int, item: Any) {
        val fragment = item as Fragment
        val deleted = SparseMarkers.DELETED

        // Compact out deleted entries before searching by value.
        if (fragments.garbage) {
            // Shifts every entry that is not DELETED down over the gaps and nulls the vacated
            // slots; e.g. keys [0,1,2] with values [A, DELETED, B] become keys [0,2], values [A,
            // B, null] and count 2.
            val size = fragments.count
            val keys = fragments.keys
            val values = fragments.values
            var kept = 0
            for (i in 0 until size) {
                val value = values[i]
                if (value !== deleted) {
                    if (i != kept) {
                        keys[kept] = keys[i]
                        values[kept] = value
                        values[i] = null
                    }
                    kept++
                }
            }
            fragments.garbage = false
            fragments.count = kept
        }

        var key = -1L
        var index = -1
        // Linear search by identity, because the map is keyed by position but only the fragment
        // object is known here.
        for (i in 0 until fragments.count) {
            if (fragments.values[i] === fragment) {
                index = i
                break
            }
        }

        // The entry is marked rather than removed, and a later destroyItem compacts it.
        if (index != -1) {
            key = fragments.keyAt(index)
            // Mark the entry as deleted.
            val values = fragments.values
            if (values[index] !== deleted) {
                values[index] = deleted
                fragments.garbage = true
            }
        }

        // Only an added fragment has state to keep; otherwise any stale state for the key is
        // dropped so a recreated page starts fresh.
        if (fragment.isAdded) {
            savedStates.put(key, fragmentManager.saveFragmentInstanceState(fragment))
        } else {
            savedStates.remove(key)
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }

        // Removal is queued in the shared transaction and takes effect in finishUpdate.
        currentTransaction!!.remove(fragment)
    }

    override fun setPrimaryItem(container: PagerView, position: Int, item: Any) {
        val fragment = item as Fragment

        // Swapping only when the page changes keeps repeated calls for the same page from toggling
        // visibility.
        if (fragment !== currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem!!.setMenuVisibility(false)
                currentPrimaryItem!!.setUserVisibleHint(false)
            }

            fragment.setMenuVisibility(true)
            fragment.setUserVisibleHint(true)
            currentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: PagerView) {
        if (currentTransaction != null) {
            // Throws "This transaction is already being added to the back stack" when it is.
            currentTransaction!!.commitNowAllowingStateLoss()
            // Cleared so the next update batch begins a new transaction.
            currentTransaction = null
        }
    }

    /**
     * Pages match by identity between the fragment's root view and the pager's child view.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = (item as Fragment).view === view

    override fun saveState(): Parcelable? {
        var savedState: Bundle? = null

        // Save SavedStates.
        if (savedStates.size() > 0) {
            // Each saved state is stored under its key as a string, plus a "states" array listing
            // those keys so restoreState knows which entries to read.
            savedState = Bundle()
            val states = LongArray(savedStates.size())

            for (i in 0 until savedStates.size()) {
                val savedItem = savedStates.valueAt(i)
                states[i] = savedStates.keyAt(i)
                savedState.putParcelable(states[i].toString(), savedItem)
            }

            savedState.putLongArray("states", states)
        }

        // Save Fragments.
        for (i in 0 until fragments.size()) {
            val fragment = fragments.valueAt(i)
            // Null or non-added slots are skipped; each added fragment is stored through the
            // manager under "f<key>".
            if (fragment != null && fragment.isAdded) {
                if (savedState == null) savedState = Bundle()

                val fragmentKey = "f${fragments.keyAt(i)}"
                fragmentManager.putFragment(savedState, fragmentKey, fragment)
            }
        }

        // Returns null when there is neither a saved state nor an added fragment.
        return savedState
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle = state as Bundle
            bundle.classLoader = loader

            // Restore SavedStates.
            val states = bundle.getLongArray("states")
            // Both maps are emptied before refilling, so nothing from before the restore survives.
            savedStates.clear()
            fragments.clear()

            states?.let {
                for (stateId in it) {
                    val savedItem = bundle.getParcelable<Parcelable>(stateId.toString()) as Fragment.SavedState
                    savedStates.put(stateId, savedItem)
                }
            }

            // Restore Fragments.
            val keys = bundle.keySet()
            for (key in keys) {
                // Only fragment entries start with "f", while saved-state entries use bare numeric
                // keys and "states"; e.g. "f3" restores position 3.
                if (key.startsWith("f")) {
                    val fragment = fragmentManager.getFragment(bundle, key)
                    if (fragment != null) {
                        // Restored fragments start with the menu hidden; setPrimaryItem enables it
                        // again for the current page.
                        fragment.setMenuVisibility(false)
                        val fragmentId = key.substring(1).toLong()
                        fragments.put(fragmentId, fragment)
                    }
                }
            }
        }
    }

}
