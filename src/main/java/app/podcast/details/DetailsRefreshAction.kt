/*
 * Callback with no arguments that logs the user out through the activity, with null for both
 * logout arguments.
 */
package app.podcast.details

import app.extensions.logout
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class DetailsRefreshAction(
    private val activity: PodcastDetailsActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.logout(null, null)
    }
}
