/*
 * Callback that adds a license for the given podcast id and the book's content id, running in the
 * podcast details view model's scope on the IO dispatcher.
 */
package app.podcast.details

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class PodcastLoader(
    private val activity: PodcastDetailsActivity,
    private val book: ContentModel,
    private val podcastId: String
) : Function0<Unit> {

    override fun invoke() {
        val vm = activity.podcastDetailsVm
        // The license type falls back to "Rent" when the book has none. A null content id throws
        // inside the launched coroutine, not when invoke is called.
        vm.viewModelScope.launch(
            Dispatchers.IO,
            block = {
                vm.addLicense(
                    podcastId,
                    book.contentId!!,
                    book.licenseType ?: "Rent",
                )
            },
        )
    }
}
