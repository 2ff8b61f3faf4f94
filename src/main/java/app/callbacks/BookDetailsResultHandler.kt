/*
 * Handles a Resource result in one of two modes chosen by kind. Kind 0 treats the result as a
 * logout response on MainActivity, and any other kind treats it as a content-removal response on
 * BookDetailsActivity. Both modes ignore a null resource and, on failure, show the error message
 * as a toast when there is one.
 */
package app.callbacks

import app.base.BaseActivity
import app.extensions.logout
import app.image.isSpecialCode
import app.image.showToast
import login.AuthUrlData
import app.model2.UpdatedRentalStatus
import app.session.Resource
import app.ui.helpers.showForceLogoutDialog
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.MainActivity

internal class BookDetailsResultHandler(
    private val target: BaseActivity,
    private val kind: Int,
) : Function1<Resource<*>?, Unit> {
    override fun invoke(resource: Resource<*>?) {
        when (kind) {
            SESSION_LOGOUT -> {
                resource ?: return
                // The cast throws ClassCastException unless target really is a MainActivity
                // whenever kind is 0.
                val activity = target as MainActivity
                if (resource.success == true) {
                    val binding = activity.binding
                    val data = resource.data as AuthUrlData?
                    activity.logout(binding.webView, data?.logoutUrl)
                } else {
                    // A special code replaces the toast with a forced-logout dialog whose action
                    // logs out with no web view and no URL.
                    if (resource.code?.isSpecialCode() == true) {
                        activity.showForceLogoutDialog(LoginRetryAction(activity))
                    } else {
                        resource.errorMessage?.let { activity.showToast(it) }
                    }
                }
            }
            else -> {
                resource ?: return
                // Any kind other than 0 requires target to be a BookDetailsActivity, or this cast
                // throws.
                val activity = target as BookDetailsActivity
                if (resource.success == true) {
                    val data = resource.data as UpdatedRentalStatus?
                    val isMagazine = data?.contentType == "magazine"
                    val typeLabel = if (isMagazine) activity.getString(R.string.type_magazine) else activity.getString(R.string.type_book)
                    val message = activity.getString(R.string.book_deleted_message, typeLabel)
                    activity.showToast(message)
                    // After a successful removal, licenses are synced again through the member
                    // shelf view model.
                    activity.memberShelfVm.syncLicenses()
                } else {
                    resource.errorMessage?.let { activity.showToast(it) }
                }
            }
        }
    }

    private companion object {
        /**
         * Only this value selects the logout branch; every other kind goes to the removal branch.
         */
        private const val SESSION_LOGOUT = 0
    }
}
