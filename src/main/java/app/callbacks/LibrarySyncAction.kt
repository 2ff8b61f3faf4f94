/*
 * A deferred action that books a license for the content's id under the given title through the
 * library view model, passing the callback along.
 */
package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.LicenseBookingAction
import th.or.evtetix.tkread.features.main.ContentListActivity

class LibrarySyncAction(
    val activity: ContentListActivity,
    val title: String,
    val content: ContentModel,
    val callback: LicenseBookingAction
) : Function0<Unit> {

    override fun invoke() {
        activity.libraryVm.bookLicense(
            title,
            content.contentId!!,
            callback
        )
    }

}
