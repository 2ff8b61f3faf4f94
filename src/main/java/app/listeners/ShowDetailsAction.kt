/*
 * Converts the item to a request body, as a deferred action, and adds a license through the
 * details view model; if the conversion yields null, nothing is sent.
 */
package app.listeners

import app.content.model.ContentModel
import app.flow.toRequestBody
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class ShowDetailsAction(
    private val item: ContentModel,
    private val activity: VideoDetailsActivity
) : Function0<Unit> {

    override fun invoke() {
        val request = item.toRequestBody() ?: return
        activity.detailsVm.addLicense(request, null)
    }
}
