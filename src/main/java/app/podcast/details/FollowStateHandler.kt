/*
 * Reacts to a follow state. When it is true, the handler clicks the activity's play button in code
 * and then clears the checking-rental state in the view model's scope on the main dispatcher. When
 * it is false, nothing happens.
 */
package app.podcast.details

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class FollowStateHandler(
    private val activity: PodcastDetailsActivity,
    private val viewModel: PodcastDetailsViewModel
) : Function1<Boolean, Unit> {

    override fun invoke(isFollowing: Boolean) {
        if (isFollowing) {
            activity.binding.playButton.performClick()
            viewModel.viewModelScope.launch(
                Dispatchers.Main,
                block = { viewModel.clearCheckingRentalState() },
            )
        }
    }
}
