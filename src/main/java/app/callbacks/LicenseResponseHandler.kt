/*
 * Handles the result of a rental request. On success it shows a rent dialog built from the title
 * and the due and expire dates, and its confirm action is a ContentDetailsLoader. On failure it
 * shows either a force-logout dialog or the server message as a toast.
 */
package app.callbacks

import app.content.model.ContentModel
import app.image.isSpecialCode
import app.image.showToast
import app.model2.RentalPeriod
import app.session.Resource
import app.ui.helpers.AppDialogs
import app.ui.helpers.RentedRefreshAction
import th.or.evtetix.tkread.features.main.MainActivity

private class LicenseResponseHandler(
    private val titleSource: ContentModel,
    private val activity: MainActivity,
    private val bookId: String,
    private val callback: ContentModel,
    private val listener: RentedRefreshAction
) : (Resource<RentalPeriod>) -> Unit {
    override fun invoke(acknowledgeResource: Resource<RentalPeriod>) {
        // success is nullable, so a null flag takes the failure branch just like false.
        if (acknowledgeResource.success == true) {
            val title = titleSource.title ?: "-"
            val dueDate = acknowledgeResource.data?.dueDate
            // A missing expire date becomes 0L, while a missing due date is passed on as null.
            val expireDate = acknowledgeResource.data?.expireDate ?: 0L

            AppDialogs.showRentDialog(
                context = activity,
                name = title,
                timestamp = expireDate,
                extra = dueDate,
                type = bookId,
                content = null,
                onConfirm = ContentDetailsLoader(callback, activity, listener)
            )
        } else {
            val code = acknowledgeResource.errorCode

            // A null code, or one failing isSpecialCode, falls through to the toast; if there is
            // also no message, nothing is shown.
            if (code != null && code.isSpecialCode()) {
                // Handle special error code (force logout)
                AppDialogs.showForceLogoutDialog(activity, LoginRetryAction(activity))
            } else {
                // Handle general error message
                acknowledgeResource.message?.let { message ->
                    activity.showToast(message)
                }
            }
        }
    }
}
