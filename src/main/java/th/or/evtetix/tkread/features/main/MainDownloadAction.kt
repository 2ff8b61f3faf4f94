/*
 * Starts a shelf download for a license from MainActivity. It may record the content to open
 * later, then registers the license as downloading, shows progress and asks memberShelfVm to
 * download it, unless that licenseId is already tracked.
 */
package th.or.evtetix.tkread.features.main

import android.view.View
import app.audiobook2.License
import app.filter.BookListAdapter.BookDownloadingModel
import th.or.evtetix.tkread.R

class MainDownloadAction(
    private val activity: MainActivity,
    private val license: License,
    private val view: View,
    private val position: Int
): () -> Unit {
    override fun invoke() {
        val entity = license.toEntity()
        with(activity) {
            // Away from the shelf tab, the entity and view are stored as pendingContentView. On
            // the shelf tab nothing is stored.
            if (binding.bottomNavigation.selectedItemId != R.id.shelf) {
                pendingContentView = Pair(entity, view)
            }
            val access = downloadingItems.any { it.licenseId == license.licenseId }
            // Progress is shown only for a newly tracked license, starting at 0.
            if(!access) {
                downloadingItems.add(BookDownloadingModel(license.licenseId, position, activity))
                showDownloadProgress()
                downloadVm.onProgressUpdate(license.licenseId, 0f)
                memberShelfVm.downloadContent(license, activity)
            }
        }
    }
}
