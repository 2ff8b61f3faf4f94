/*
 * Asks the playback view model, as a deferred action, to fetch suggestions for the item's content
 * ID under the given key, passing the optional callback through.
 */
package app.listeners

import app.content.model.ContentModel
import app.ui.helpers.LicenseBookingAction
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class LibraryAddAction(
    private val activity: VideoDetailsActivity,
    private val key: String,
    private val item: ContentModel,
    private val callback: LicenseBookingAction?
) : Function0<Unit> {

    override fun invoke() {
        activity.playbackVm.fetchSuggestions(key, item.contentId!!, callback)
    }
}
