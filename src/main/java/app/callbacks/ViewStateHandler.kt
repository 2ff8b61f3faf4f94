/*
 * Dispatches on index: 0 toasts a failed Resource's message on FilteredSearchResultActivity, 1
 * syncs an ImageView's selection state with its check icon, 2 drives the magazine tab's refresh
 * indicator, and any other index toggles podcast progress.
 */
package app.callbacks

import th.or.evtetix.tkread.R
import android.widget.ImageView
import app.image.showToast
import app.library.viewmodel.LibraryOverviewFragment
import app.session.Resource
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class ViewStateHandler(
    val index: Int,
    val target: Any
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (index) {
            0 -> {
                val res = param as Resource<*>?
                if (res != null && res.isSuccess() == false) {
                    val msg = res.message
                    if (msg != null) {
                        showToast((target as FilteredSearchResultActivity), msg)
                    }
                }
            }
            1 -> {
                val isSelected = param as Boolean
                val view = target as ImageView
                // The selected state and the icon are set together so that they always agree.
                view.isSelected = isSelected
                view.setImageResource(if (isSelected) R.drawable.ic_check_selected else R.drawable.ic_check_unselected)
            }
            2 -> {
                val isLoading = param as Boolean?

                val act = target as LibraryOverviewFragment
                // Mirrors the ebook branch of HistoryUpdateHandler but for "magazine". Binding and
                // sender must be non-null whenever this tab is active.
                if (act.activeTab == "magazine") {
                    val binding = act.binding!!
                    binding.secondRefreshLayout.isRefreshing = isLoading!!
                }
            }
            else -> {
                val isLoading = param as Boolean
                val act = target as PodcastDetailsActivity

                // True shows progress through the static helper, and false hides it through the
                // activity instance.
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
