/*
 * Submits feedback, as a deferred action, through the playback view model for the item's content
 * and license IDs. Its completion lambda forwards to the optional callback and does nothing when
 * that callback is null.
 */
package app.listeners

import app.content.model.ContentModel
import app.ui.helpers.WaitingListJoinAction
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class LibraryUpdateAction(
    private val activity: VideoDetailsActivity,
    private val key: String,
    private val item: ContentModel,
    private val callback: WaitingListJoinAction?
) : Function0<Unit> {

    override fun invoke() {
        activity.playbackVm.submitFeedback(
            key = key,
            contentId = item.contentId,
            licenseId = item.licenseId,
            callback = { callback?.invoke() }
        )
    }
}
