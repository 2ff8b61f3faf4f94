/*
 * Handles a rental response on the filtered search screen: success opens a rent dialog, a special
 * error code opens a forced-logout dialog, and any other failure toasts its message if one exists.
 */
package app.callbacks

import app.content.model.ContentModel
import app.model2.RentalPeriod
import app.session.Resource
import app.ui.helpers.AppDialogs
import app.ui.helpers.RentedRefreshAction
import app.image.showToast
import app.image.isSpecialCode
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class SearchResponseHandler(private val item: ContentModel,
                            private val activity: FilteredSearchResultActivity,
                            private val label: String,
                            private val relatedItem: ContentModel,
                            private val callback: RentedRefreshAction) :
        (Resource<RentalPeriod>) -> Unit {
    override fun invoke(resp: Resource<RentalPeriod>) {
        if (true == resp.isSuccess()) {
            // Missing values fall back: a null title shows "-", a null expireDate becomes 0L,
            // while dueDate stays nullable.
            val title = item.title ?: "-"
            val dueDate = resp.data()?.dueDate
            val expireDate = resp.data()?.expireDate ?: 0L
            // The dialog's action loads details for relatedItem, not item.
            val e = ContentDetailsLoadAction(relatedItem, activity, callback)
            AppDialogs.showRentDialog(activity, title, expireDate, dueDate,
                    label, null, e)
        } else if (null != resp.code() && resp.code()!!.isSpecialCode()) {
            AppDialogs.showForceLogoutDialog(activity, ShowDialogAction(activity))
        } else {
            resp.message()?.let {
                activity.showToast(it)
            }
        }
    }
}
