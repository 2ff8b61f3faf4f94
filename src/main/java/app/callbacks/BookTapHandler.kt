/*
 * Turns a tap on a content item into opening its details. Each invocation forwards the tapped
 * ContentModel, together with the fixed activity, selected ids and anchor view, to the activity's
 * openContentDetails extension.
 */
package app.callbacks

import android.view.View
import app.content.model.ContentModel
import app.extensions.openContentDetails
import th.or.evtetix.tkread.features.main.ContentListActivity

class BookTapHandler(
    private val activity: ContentListActivity,
    private val selectedIds: List<String>,
    private val anchorView: View
) : (ContentModel) -> Unit {
    /**
     * loginLauncher and isWishlist are read from the activity at every tap rather than captured at
     * construction, so later changes to them take effect.
     */
    override fun invoke(content: ContentModel) {
        openContentDetails(
            activity = activity,
            content = content,
            selectedIds = selectedIds,
            anchorView = anchorView,
            loginLauncher = activity.loginLauncher,
            isWishlist = activity.isWishlist
        )
    }
}

// openContentDetails in the form the handler calls it (the activity and each value by name).
private fun openContentDetails(activity: ContentListActivity, content: ContentModel, selectedIds: List<String>, anchorView: View, loginLauncher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>, isWishlist: Boolean) =
    activity.openContentDetails(content, selectedIds, anchorView, loginLauncher, isWishlist)
