package trackingui

import app.extensions.openSubcategory
import app.image.showToast
import app.model2.GetContentByCategoryResponseModel
import th.or.evtetix.tkread.features.tracking.TrackingActivity

/**
 * A followed category's contents, loaded from the category tab: opens the subcategory screen with
 * them, as the details screens do; a failure shows its message.
 */
class CategoryResultObserver(val activity: TrackingActivity) : (GetContentByCategoryResponseModel?) -> Unit {
    override fun invoke(response: GetContentByCategoryResponseModel?) {
        if (response?.status == true) {
            activity.categoryVm.clearCategoryContents()
            activity.openSubcategory(response.data)
            activity.categoryVm.clearLoading()
        } else {
            response?.message?.let { activity.showToast(it) }
        }
    }
}
