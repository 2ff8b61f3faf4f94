/*
 * Dispatches on index to five UI reactions. Index 0 applies filters to a search result grid, 1
 * shows or hides the subcategory loading view, and 2 replaces a HistoryFragment's list with
 * deduplicated history. Index 3 drives the ebook tab's refresh indicator, and any other index
 * toggles podcast progress. The index fixes the casts of both activity and sender, so each
 * handler's index, target and event type must match.
 */
package app.callbacks

import android.view.View
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.history2.HistoryFragment
import app.image.notifyMove
import app.image.setActivityTitle
import app.library.viewmodel.LibraryOverviewFragment
import app.model2.LicensesHistory
import app.session.Resource
import th.or.evtetix.tkread.features.category.subcategory.SubcategoryActivity
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class HistoryUpdateHandler(
    val index: Int,
    val activity: Any
) : (Any?) -> Unit {
    override fun invoke(sender: Any?) {
        when (index) {
            0 -> {
                val filters = sender as ContentFilters?
                if (filters != null) {
                    val act = activity as FilteredSearchResultActivity
                    val fragment = act.fragment
                    // The criteria are stored on the fragment even when the grid adapter is null.
                    fragment.filtersCriteria = filters
                    val adapter = fragment.gridAdapter
                    if (adapter != null) {
                        adapter.filter = filters
                        // Only the row at position 0 is rebound after the filter changes, and
                        // other rows keep their current binding.
                        adapter.notifyItemChanged(0)
                    }
                }
            }
            1 -> {
                val isLoading = sender as Boolean
                val act = activity as SubcategoryActivity
                val binding = act.binding
                // GONE rather than INVISIBLE, so the hidden loading view also gives up its layout
                // space.
                if (isLoading) {
                    binding.loadingView.setVisibility(View.VISIBLE)
                } else {
                    binding.loadingView.setVisibility(View.GONE)
                }
            }
            2 -> {
                val resource = sender as Resource<LicensesHistory>?

                if (resource != null) {
                    // Comparing with true sends any result other than true to the message branch.
                    val succeeded = resource.isSuccess() == true
                    val act = activity as HistoryFragment
                    if (succeeded) {
                        val response = resource.data

                        if (response != null) {
                            val newBooks = response.history?.filterNotNull()

                            if (newBooks != null) {
                                val adapter = act.historyBookAdapter

                                val oldBooks = adapter.items
                                val oldSize = oldBooks.size

                                // Remove duplicates based on 'licenseId'
                                val seenIds = HashSet<String?>()
                                val uniqueNewBooks = ArrayList<ContentModel>()

                                for (item in newBooks) {
                                    // Add to set. If add() returns true, it wasn't there before.
                                    if (seenIds.add(item.licenseId)) {
                                        uniqueNewBooks.add(item)
                                    }
                                }

                                // The old items are cleared first, so unlike ActivityEventHandler3
                                // the adapter ends up holding only this page. Example: 5 old items
                                // and 3 unique new ones call notifyMove(5, 3).
                                oldBooks.clear()
                                oldBooks.addAll(uniqueNewBooks)

                                adapter.notifyMove(oldSize, oldBooks.size)
                            }
                        }
                    } else {
                        val msg = resource.message
                        if (msg != null) {
                            act.setActivityTitle(msg)
                        }
                    }
                }
            }
            3 -> {
                val isLoading = sender as Boolean?

                val act = activity as LibraryOverviewFragment
                // Events are ignored unless activeTab is "ebook". When it is, the binding and the
                // sender must both be non-null here.
                if (act.activeTab == "ebook") {
                    val binding = act.binding!!
                    binding.secondRefreshLayout.isRefreshing = isLoading!!
                }
            }
            else -> {
                val isLoading = sender as Boolean
                val act = activity as PodcastDetailsActivity

                // True shows progress through the static helper, and false hides it through the
                // instance method.
                if (isLoading) {
                    PodcastDetailsActivity.showProgress(act)
                } else {
                    PodcastDetailsActivity.pendingResumeId
                    act.hideProgress()
                }
            }
        }
    }
}

/** SubcategoryActivity's spinner, read by kind 1. */
private val viewbinding2.SubcategoryBinding.loadingView get() = progressBar
