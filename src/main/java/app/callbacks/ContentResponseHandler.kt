/*
 * Handles the rental-period response for one content item in the content list. On success it shows
 * the rent dialog with the title and dates, and the dialog's confirm action rents adp. On failure
 * it shows either the auth error dialog, whose action runs SavedStateVmFactory type 0, or a toast
 * with the server message.
 */
package app.callbacks

import app.content.model.ContentModel
import app.image.isSpecialCode
import app.image.showToast
import app.model2.RentalPeriod
import app.session.Resource
import app.ui.helpers.AppDialogs
import app.ui.helpers.RentedRefreshAction
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentResponseHandler(
    val content: ContentModel,
    val activity: ContentListActivity,
    val userType: String,
    val adp: ContentModel,
    val callback: RentedRefreshAction
) : Function1<Any?, Unit> {
    override fun invoke(rsp: Any?) {

        val resp = rsp as Resource<*>
        val label = content?.title ?: "-"

        if (resp.success() == true) {
            val limit = (resp.data() as RentalPeriod?)?.dueDate

            val sd = (resp.data() as RentalPeriod?)?.expireDate
            // A missing body or a missing expireDate gives a period of 0.
            val period = if (resp.data() != null && sd != null) sd else 0L

            // The callback argument here is still the class's RentedRefreshAction; the new local
            // shadows it only from the next line on.
            val callback = ContentListRentConfirmAction(adp, activity, callback)
            AppDialogs.showRentDialog(
                activity,
                label,
                    period,
                limit,
                userType,
                null,
                callback)
        } else {
            val errorText = resp.code()
            if (errorText != null && errorText.isSpecialCode()) {
                AppDialogs.showAuthErrorDialog(
                    activity,
                    { SavedStateVmFactory(activity, 0).invoke() }
                )
            } else {
                resp.message()?.let { activity.showToast(it) }
            }
        }
    }

}
