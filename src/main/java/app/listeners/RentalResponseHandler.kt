/*
 * Handles a rental-period response for a details screen. On success it shows a rent dialog with
 * the item's title, expiry and due date, and passes a ShowDetailsAction for book as the dialog's
 * action. On failure, a special error code forces logout and any other error is toasted.
 */
package app.listeners

import app.content.model.ContentModel
import app.image.isSpecialCode
import app.image.showToast
import app.model2.RentalPeriod
import app.session.Resource
import app.ui.helpers.AppDialogs
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class RentalResponseHandler(
    private val item: ContentModel,
    private val activity: VideoDetailsActivity,
    private val label: String,
    private val book: ContentModel
) : Function1<Any?, Unit> {

    /** The form VideoDetailsActivity observes its rental-period answer with: the shown content is the item. */
    constructor(activity: VideoDetailsActivity, kind: Int) :
        this(activity.content ?: ContentModel(), activity, "", activity.content ?: ContentModel())

    override fun invoke(result: Any?) {
        val response = result as Resource<*>
        if (response.success == true) {
            // A missing title is shown as "-", and a missing expiry date is passed as 0.
            val title = item.title ?: "-"
            val period = response.data as RentalPeriod?
            val due = period?.dueDate
            val data = response.data as RentalPeriod?
            val expiry = data?.expireDate ?: 0L
            AppDialogs.showRentDialog(
                activity,
                title,
                expiry,
                due,
                label,
                book,
                ShowDetailsAction(book, activity)
            )
        } else {
            val code = response.code
            if (code != null && code.isSpecialCode()) {
                // ActivityAction kind 0 is the logout action, which runs from the forced-logout
                // dialog.
                AppDialogs.showForceLogoutDialog(activity, ActivityAction(0, activity))
            } else {
                response.message?.let { activity.showToast(it) }
            }
        }
    }
}
