package app.history2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HistoryScrollListener(private val recyclerView: RecyclerView, private val fragment: HistoryFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // When the list can no longer scroll down
        try {
            // canScrollVertically(1) is false once the bottom is reached. The request then passes
            // scrollTouchBottom = true.
            if (!recyclerView.canScrollVertically(1)) {
                fragment.historyVm.loadMoreHistory(true)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Load more once the last visible item is within 15 items of the end
        try {
            // This uses the recyclerView passed to the constructor, not the callback parameter.
            val llm = this.recyclerView.layoutManager
            val lastItemPosition = if (llm is LinearLayoutManager) {
                llm.findLastVisibleItemPosition()
            } else return

            // With 40 rows the threshold is 25, so a last visible position of 25 or more requests
            // more. With fewer than 15 rows the threshold is negative, so every scroll requests
            // more.
            val loadMoreVisibleThreshold = fragment.historyBookAdapter.itemCount - 15

            if (lastItemPosition >= loadMoreVisibleThreshold) {
                // scrolling down to Bottom
                fragment.historyVm.loadMoreHistory(false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
