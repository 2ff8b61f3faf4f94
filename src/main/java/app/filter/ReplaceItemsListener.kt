/*
 * Loads further items into the fragment's grid adapter under the same triggers as the linear-list
 * listener: the list cannot scroll further down, or at least 48 items exist and the last visible
 * position has reached 30 from the end. A null result from fragment.listener.loadItems is skipped.
 * Otherwise its non-null entries are copied into a new list and passed to gridAdapter.addItems.
 */
package app.filter

import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReplaceItemsListener(
    val fragment: SwipeRefreshListFragment<Parcelable>,
    val recycler: RecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (recyclerView.canScrollVertically(1)) {
            return
        }
        fragment.listener.loadItems(fragment.displayType) { loaded ->
            if (loaded != null) {
                val found = mutableListOf<Parcelable>()
                for (i in loaded) {
                    if (i != null) {
                        found.add(i)
                    }
                }
                fragment.gridAdapter?.addItems(found)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val count = fragment.gridAdapter?.itemCount ?: 0
        if (count < 48) {
            return
        }
        val layoutManager = recycler.layoutManager as? GridLayoutManager ?: return
        val pos = count - 30
        // For 48 items, loading starts when position 18 becomes visible.
        if (layoutManager.findLastVisibleItemPosition() < pos) {
            return
        }
        fragment.listener.loadItems(fragment.displayType) { loaded ->
            if (loaded != null) {
                val found = mutableListOf<Parcelable>()
                for (i in loaded) {
                    if (i != null) {
                        found.add(i)
                    }
                }
                fragment.gridAdapter?.addItems(found)
            }
        }
    }
}
