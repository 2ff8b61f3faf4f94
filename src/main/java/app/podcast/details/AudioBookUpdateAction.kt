/*
 * Callback with no arguments that submits feedback for this book through the activity's library
 * view model, tagged as an audio book.
 */
package app.podcast.details

import app.content.model.ContentModel
import app.ui.helpers.WaitingListJoinAction
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class AudioBookUpdateAction(
    private val activity: PodcastDetailsActivity,
    private val book: ContentModel,
    private val audioBookTag: WaitingListJoinAction
) : Function0<Unit> {

    override fun invoke() {
        // Both ids are passed as they are, so a null content or license id is left to
        // submitFeedback.
        activity.libraryVm
            .submitFeedback("audioBook", book.contentId, book.licenseId, audioBookTag)
    }
}
