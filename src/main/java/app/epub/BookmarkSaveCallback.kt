/*
 * Shows a toast for a bookmark save result, ignoring null results, then resets the view model's
 * deleteSucceeded value to null.
 */
package app.epub

import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import app.image.showToast

class BookmarkSaveCallback(private val activity: EpubActivity) : (Boolean?) -> Unit {
    override fun invoke(isSuccess: Boolean?) {
        isSuccess?.let { success ->
            if (success) {
                activity.showToast(activity.getString(R.string.bookmark_saved))
            } else {
                activity.showToast("Failed")
            }
            // This runs for both success and failure, but not for null.
            activity.epubBookmarkVm.deleteSucceeded.setValue(null)
        }
    }
}
