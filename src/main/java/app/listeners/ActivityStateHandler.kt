/*
 * Four small callbacks, each written as a Function1 so it can be handed to code that expects a
 * Kotlin function value. Three of them turn a Boolean into showing or hiding a loading indicator
 * on one screen. The fourth takes a chapter uid and, when that chapter belongs to the podcast
 * shown, updates the banner, the bottom sheet and the episode states.
 */
package app.listeners

import android.view.View
import app.episodes.PodcastBottomSheet
import app.playback.PlaybackPrefs
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity

class ActivityStateHandler(private val target: VideoDetailsActivity) : Function1<Boolean, Unit> {
    override fun invoke(isRefreshing: Boolean) {
        // A true value shows the loading state and false hides it.
        if (isRefreshing) VideoDetailsActivity.showLoading(target) else target.hideLoading()
    }
}

class ActivityStateHandler2(private val target: PodcastBottomSheet) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (value) {
            target.binding.progressBar.visibility = View.VISIBLE
        } else {
            // GONE also frees the bar's layout space, unlike INVISIBLE.
            target.binding.progressBar.visibility = View.GONE
        }
    }
}

class ActivityStateHandler3(private val target: TrackingActivity) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (value) target.showProgress() else target.hideProgress()
    }
}

class ActivityStateHandler4(private val target: PodcastDetailsActivity) : Function1<String, Unit> {
    override fun invoke(chapterUid: String) {
        val target = target
        // If content is null and no active id is stored, both sides are null and the check passes.
        // The null episodes then stop it at the next return.
        val playingContentId = PlaybackPrefs.getActiveContentId(target)
        val content = target.content
        // Only react when the changed chapter belongs to the content shown here
        if (playingContentId != content?.contentId) {
            return
        }
        // The first non-null episode with a matching chapterUid wins if several share it.
        val playingEpisode =
            target.content?.episodes?.let { episodes ->
                episodes.filterNotNull()
                    .firstOrNull {
                        it.chapterUid == chapterUid
                    }
            }
        if (playingEpisode == null) {
            return
        }
        // Banner, bottom sheet and episode states are refreshed before loading is switched on.
        target.showRentedBanner(playingEpisode)
        val podcastBottomSheet = target.bottomSheet
        if (podcastBottomSheet != null) {
            podcastBottomSheet.setEpisode(playingEpisode)
        }
        target.refreshEpisodeStates()
        target.setEpisodeLoading(true)
    }
}
