/*
 * Turns a loading flag into a visible indicator for one of two owners. Type 0 shows the filtered
 * search activity's loading view or stops its fragment's refresh, and other types switch the
 * history fragment's swipe refresh spinner.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity
import app.history2.HistoryFragment

class LoadingIndicatorHandler(val type: Int, val f: Any?) : Function1<Any?, Unit> {
    override fun invoke(param: Any?) {

        when (type) {
            0 -> {
                val result = param as Boolean?
                val isLoading = result!!
                val filteredResultActivity = f as FilteredSearchResultActivity

                if (isLoading) {
                    filteredResultActivity.showLoading()
                } else {
                    filteredResultActivity.fragment.stopRefreshing()
                }
            }
            else -> {
                // A null flag counts as not loading here, which stops the spinner.
                val isLoading = (param as Boolean?) == true
                val historyFragment = f as HistoryFragment
                if (isLoading) {
                    historyFragment.binding!!.swipeRefresh.isRefreshing = true
                } else {
                    historyFragment.binding!!.swipeRefresh.isRefreshing = false
                }
            }
        }
    }
}

// The binding names the swipe layout refreshLayout.
private val viewbinding2.FrameRecyclerRefreshBinding.swipeRefresh get() = refreshLayout
