/*
 * Reorders a details screen's related episode list when the sort spinner selection changes.
 * Position 1 sorts ascending by date and any other position sorts descending. The "Sample" episode
 * is pulled out before sorting and put back at index 0. The adapter's list is edited in place,
 * then notifyMove receives the old and new sizes.
 */
package app.podcast.details

import android.view.View
import android.widget.AdapterView
import app.episodes.AscendingDateComparator
import app.episodes.DescendingDateComparator
import app.image.notifyMove
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class PodcastSortListener(private val activity: PodcastDetailsActivity) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {

        // Nothing happens if the activity has no related adapter yet.
        val adapter = activity.relatedAdapter ?: return
        val items = adapter.items

        val preItemCount = items.size

        val list = items.filter { it.chapterUid != "Sample" }.toMutableList()

        val sample = items.find { it.chapterUid == "Sample" }


        val sorted = when (position) {
            1 -> list.sortedWith(AscendingDateComparator())
            else -> list.sortedWith(DescendingDateComparator())
        }

        items.clear()
        items.addAll(sorted)

        // The sample episode always stays on top
        sample?.let { items.add(0, it) }

        adapter.notifyMove(preItemCount, items.size)
    }

    /**
     * With no selection, the current order is left as it is.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
