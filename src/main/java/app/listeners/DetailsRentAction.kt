/*
 * Asks the video details view model, as a deferred action, to add a sample license for the item,
 * with the license type defaulting to "Rent" when the item has none.
 */
package app.listeners

import app.content.model.ContentModel
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class DetailsRentAction(
    private val activity: VideoDetailsActivity,
    private val item: ContentModel,
    private val label: String
) : Function0<Unit> {

    override fun invoke() {
        activity.detailsVm.addSampleLicense(
            item.contentId!!,
            label,
            item.licenseType ?: "Rent",
            null
        )
    }
}
