/*
 * Callback with no arguments that tells the activity to play its saved episode.
 */
package app.podcast.details

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class ResumeAction(
    private val activity: PodcastDetailsActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.playSavedEpisode()
    }
}
