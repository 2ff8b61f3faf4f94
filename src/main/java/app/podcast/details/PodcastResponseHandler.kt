/*
 * Handles a Resource result for a podcast. On success it shows a rent dialog built from the book
 * and the returned rental period, and the dialog's confirm action runs PodcastLoader to add the
 * license. On failure, a special error code brings up a forced logout dialog that logs out through
 * PodcastRefreshAction. Any other failure shows the message as a toast when one is present.
 */
package app.podcast.details

import app.content.model.ContentModel
import app.image.isSpecialCode
import app.image.showToast
import app.model2.RentalPeriod
import app.session.Resource
import app.ui.helpers.AppDialogs
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class PodcastResponseHandler(
    private val book: ContentModel,
    private val activity: PodcastDetailsActivity,
    private val podcastId: String,
    private val owner: ContentModel,
) : Function1<Any?, Unit> {

    override fun invoke(input: Any?) {
        // The cast throws on null input or on any input that is not a Resource.
        val result = input as Resource<*>
        if (result.isSuccess == true) {
            val title = book.title ?: "-"
            // A missing rental period gives a null extra and a timestamp of 0.
            val rental = result.data as RentalPeriod?
            AppDialogs.showRentDialog(
                context = activity,
                name = title,
                extra = rental?.dueDate,
                timestamp = rental?.expireDate ?: 0L,
                type = book.contentType ?: "podcast",
                content = owner,
                onConfirm = PodcastLoader(activity, book, podcastId),
            )
        } else {
            val errorCode = result.errorCode
            if (errorCode != null && errorCode.isSpecialCode()) {
                AppDialogs.showForceLogoutDialog(activity, PodcastRefreshAction(activity))
            } else {
                result.message?.let {
                    showToast(activity, it)
                }
            }
        }
    }
}
