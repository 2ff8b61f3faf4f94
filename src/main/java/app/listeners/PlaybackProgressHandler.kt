/*
 * One callback type whose behaviour depends on kind. Kind 0 toggles loading on
 * VideoDetailsActivity, and kind 1 updates a PodcastBottomSheet's time label, seek bar and
 * bookmark toggle. Any other kind updates a PodcastDetailsActivity's episode row and seek bar.
 * target must be of the type that matches kind, because each branch casts it directly. Positions
 * are in milliseconds and are measured against PlaybackPrefs.durationLive.
 */
package app.listeners

import app.episodes.PodcastBottomSheet
import app.episodes.PodcastEpisodeViewHolder
import app.playback.PlaybackPrefs
import kotlin.math.roundToInt
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

class PlaybackProgressHandler(
    val target: Any,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * Callers that pass a sheet get kind 1 automatically.
     */
    constructor(sheet: PodcastBottomSheet) : this(sheet, 1)

    override fun invoke(value: Any?) {
        when (kind) {
            // value must be a non-null Boolean here: true shows loading and false hides it.
            0 -> (target as VideoDetailsActivity).let { screen ->
                if (value as Boolean) VideoDetailsActivity.showLoading(screen) else screen.hideLoading()
            }

            1 -> (target as PodcastBottomSheet).let { self ->
                val position = value as Long?
                val activeEpisodeId = PlaybackPrefs.getActiveEpisodeId(self.requireContext())
                // Only the episode that PlaybackPrefs marks as active updates the sheet; positions
                // for any other episode are ignored.
                if (activeEpisodeId == self.episode.chapterUid) {
                    val positionMs = position!!
                    // Formats the position as hh:mm:ss; any failure leaves the label empty
                    val timeText: String? = try {
                        // For 3,725,000 ms this gives hours 1, minutes 2 and seconds 5, so the
                        // label reads 01:02:05; hours above 99 simply print more digits.
                        val hours = try {
                            (positionMs / 3600000L).toInt()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            0
                        }
                        val hoursText = if (hours > 9) "$hours" else "0$hours"
                        val minutes = try {
                            (positionMs % 3600000L / 60000L).toInt()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            0
                        }
                        val minutesText = if (minutes > 9) ":$minutes" else ":0$minutes"
                        var seconds = 0
                        try {
                            seconds = (positionMs % 3600000L % 60000L / 1000L).toInt()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        hoursText + minutesText + (if (seconds > 9) ":$seconds" else ":0$seconds")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                    self.binding!!.tvCurrentTime.text = timeText
                    val totalDuration = PlaybackPrefs.durationLive.value ?: 0L
                    if (totalDuration > 0L) {
                        // This is the fraction of the total: 30,000 of 120,000 ms gives 0.25,
                        // which the seek bar shows as 25.
                        val progress = positionMs * 1f / totalDuration
                        // Skipped while the user drags the seek bar or when the sheet is detached,
                        // so playback updates do not fight the drag.
                        if (self.isAdded && !self.isUserSeeking) {
                            self.binding!!.seekBarProgress.progress = (progress * 100).roundToInt()
                            val pos = positionMs
                            // The bookmark toggle reflects whether the current second is bookmarked
                            if (self.binding!!.bookmarkToggle.isEnabled) {
                                val positionSeconds = pos / 1000L
                                val bookmarks = self.audiobookDetailsVm.bookmarks.value
                                if (bookmarks != null) {
                                    // Positions are compared at whole-second resolution: a
                                    // bookmark at 5,400 ms matches any position from 5,000 to
                                    // 5,999 ms.
                                    val bookmarkSeconds = bookmarks.map { it.position / 1000L }
                                    self.binding!!.bookmarkToggle.isChecked = bookmarkSeconds.contains(positionSeconds)
                                }
                            }
                        }
                    }
                }
            }

            else -> (target as PodcastDetailsActivity).let { screen ->
                val position = value as Long?
                val totalDuration = PlaybackPrefs.durationLive.value ?: 0L
                // Nothing updates until a positive total duration is known, which also keeps the
                // division from using zero.
                if (totalDuration > 0) {
                    val progress = position!!.toFloat() / totalDuration
                    val activeEpisodeId = PlaybackPrefs.getActiveEpisodeId(screen)
                    val adapter = screen.episodeAdapter
                    if (adapter != null) {
                        // The row is found by episode id; if it is not on screen, the holder is
                        // null and only the seek bar changes.
                        val index = adapter.indexOfEpisode(activeEpisodeId)
                        val holder = screen.binding.rvEpisodes.findViewHolderForAdapterPosition(index)
                        (holder as? PodcastEpisodeViewHolder)?.setProgress(progress)
                    }
                    // This seek bar uses raw milliseconds as its range, unlike the sheet's
                    // percentage.
                    screen.binding.seekBar.max = totalDuration.toInt()
                    screen.binding.seekBar.progress = position.toInt()
                }
            }
        }
    }
}
