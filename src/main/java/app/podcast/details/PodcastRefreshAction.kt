package app.podcast.details

import app.extensions.logout
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class PodcastRefreshAction(
    private val activity: PodcastDetailsActivity
) : Function0<Unit> {

    /**
     * Action for the force-logout dialog; logs out with no extra arguments.
     */
    override fun invoke() {
        activity.logout(null, null)
    }
}
