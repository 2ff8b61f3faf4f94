/*
 * Handles the result of a category content request from VideoDetailsActivity. On success it
 * cancels the activity's pending review calls, opens the subcategory screen and clears the loading
 * state. Otherwise it shows the response message, if any, as a toast.
 */
package app.listeners

import app.category.CategoryViewModel
import app.extensions.openSubcategory
import app.image.showToast
import app.model2.GetContentByCategoryResponseModel
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

class CategoryLoadHandler(
    val activity: VideoDetailsActivity,
    val completion: CategoryViewModel,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // A null value counts as failure, and no message is shown for it.
        val categoryResponse = value as GetContentByCategoryResponseModel?
        if (categoryResponse?.status == true) {
            activity.reviewVm.cancelActiveCalls()
            activity.openSubcategory(categoryResponse.data)
            completion.clearLoading()
        } else {
            categoryResponse?.message?.let { activity.showToast(it) }
        }
    }
}
