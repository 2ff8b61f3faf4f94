/*
 * Callback that opens content details for a chosen item from MainActivity, passing the string
 * list, the given view and the activity's filteredSearchLauncher, with isWishlist set to false.
 */
package app.callbacks

import android.view.View
import app.content.model.ContentModel
import app.extensions.openContentDetails
import th.or.evtetix.tkread.features.main.MainActivity

class ShowPickerAction(private val activity: MainActivity,
                       private val items: List<String>,
                       private val view: View) : (ContentModel) -> Unit {
    override fun invoke(item: ContentModel) {
        // The launcher is read at each invocation, not captured at construction.
        val launcher = activity.filteredSearchLauncher
        openContentDetails(activity, item, items, view, launcher, false)
    }
}

// openContentDetails in the form the action calls it (the activity as the first argument).
private fun openContentDetails(activity: MainActivity, item: ContentModel, items: List<String>, view: View, launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>, isWishlist: Boolean) =
    activity.openContentDetails(item, items, view, launcher, isWishlist)
