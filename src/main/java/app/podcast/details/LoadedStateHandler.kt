/*
 * Toggles playback in the activity only when the loaded flag is true, so false and null are both
 * ignored.
 */
package app.podcast.details

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class LoadedStateHandler(
    private val activity: PodcastDetailsActivity
) : Function1<Boolean?, Unit> {

    override fun invoke(isLoaded: Boolean?) {
        if (isLoaded == true) {
            activity.togglePlayback()
        }
    }
}
