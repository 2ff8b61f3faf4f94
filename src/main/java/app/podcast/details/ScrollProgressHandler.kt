/*
 * Sends a playback progress value to the row of the currently active episode in the episode list,
 * finding that row's position through the related adapter.
 */
package app.podcast.details

import app.episodes.PodcastEpisodeViewHolder
import app.playback.PlaybackPrefs
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class ScrollProgressHandler(
    private val activity: PodcastDetailsActivity
) : Function1<Float?, Unit> {

    override fun invoke(progress: Float?) {
        if (progress != null) {
            val playbackPrefs = PlaybackPrefs
            val episodeId = playbackPrefs.getActiveEpisodeId(activity)
            val adapter = activity.relatedAdapter
            if (adapter != null) {
                val itemPosition = adapter.indexOfEpisode(episodeId)
                // If the row is not laid out, no view holder is found and nothing happens. A
                // holder of another type is skipped by the safe cast.
                val holder = activity.binding.episodeRecycler
                    .findViewHolderForAdapterPosition(itemPosition)
                ((holder as? PodcastEpisodeViewHolder)?.setProgress(progress))
            }
        }
    }
}
