/*
 * Pulls further items into the fragment's linear adapter as the grid nears its end. Both scroll
 * callbacks call fragment.listener.loadItems for the current displayType, drop null entries and
 * append the rest to the adapter's items, announcing them as an inserted range. The state callback
 * loads once the list can no longer scroll down. The scroll callback loads earlier, once at least
 * 48 items exist and the last visible position is within 30 of the end.
 */
package app.filter

import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreListener(
    val fragment: SwipeRefreshListFragment<Parcelable>,
    val recycler: RecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (recyclerView.canScrollVertically(1)) {
            return
        }
        fragment.listener.loadItems(fragment.displayType) { items ->
            items?.filterNotNull()
                ?.let { found ->
                    fragment.linearAdapter?.let { adapter ->
                        val start = adapter.items.size
                        adapter.items.addAll(found)
                        adapter.notifyItemRangeInserted(start, found.size)
                    }
                }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount = fragment.linearAdapter?.itemCount ?: 0
        if (itemCount < 48) {
            return
        }
        val manager = recycler.layoutManager as? GridLayoutManager ?: return
        // With 60 items the threshold is position 30.
        val adapterPosition = itemCount - 30
        if (manager.findLastVisibleItemPosition() < adapterPosition) {
            return
        }
        fragment.listener.loadItems(fragment.displayType) { items ->
            items?.filterNotNull()
                ?.let { found ->
                    fragment.linearAdapter?.let { adapter ->
                        val start = adapter.items.size
                        adapter.items.addAll(found)
                        adapter.notifyItemRangeInserted(start, found.size)
                    }
                }
        }
    }
}
