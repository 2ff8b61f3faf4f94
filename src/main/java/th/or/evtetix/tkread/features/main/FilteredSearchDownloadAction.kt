/*
 * Starts a download from FilteredSearchResultActivity. It records the anchor view, index and
 * selected content, shows the download progress, and starts the license download only when no
 * tracked item has the same licenseId.
 */
package th.or.evtetix.tkread.features.main

import android.view.View
import app.content.model.ContentModel
import app.filter.BookListAdapter.BookDownloadingModel
import app.audiobook2.License

class FilteredSearchDownloadAction(
    private val activity: FilteredSearchResultActivity,
    private val view: View?,
    private val position: Int,
    private val content: ContentModel,
    private val license: License
): () -> Unit {
    override fun invoke() {
        with(activity) {
            // Leaves at once while the activity's snackbar is shown or queued, so the previously
            // recorded anchor, index and content stay in place.
            snackbar?.let { if (it.isShownOrQueued) return }
            anchorView = view
            currentIndex = position
            selectedContent = content
            showDownloadProgress()
            // Progress is shown even when the license is already tracked. The download itself is
            // not started twice.
            val access = downloadingItems.any { it.licenseId == license.licenseId }
            if(!access) {
                downloadingItems.add(BookDownloadingModel(license.licenseId, position, activity))
                // Reports a starting progress of 0.01 for this license.
                downloadVm.onProgressUpdate(license.licenseId, 0.01f)
                memberShelfVm.downloadContent(license, activity)
            }
        }
    }
}
