/*
 * Callback with no arguments that asks the activity's library view model to fetch suggestions for
 * this book under the audio book tag.
 */
package app.podcast.details

import app.content.model.ContentModel
import app.ui.helpers.LicenseBookingAction
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class AudioBookAddAction(
    private val activity: PodcastDetailsActivity,
    private val book: ContentModel,
    private val audioBookTag: LicenseBookingAction
) : Function0<Unit> {

    override fun invoke() {
        // The !! throws if the book has no content id.
        activity.libraryVm
            .fetchSuggestions("audioBook", book.contentId!!, audioBookTag)
    }
}
