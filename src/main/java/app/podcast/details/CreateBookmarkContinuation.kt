/*
 * Records a bookmark at the current playback position for the active content and episode in the
 * play history. Nothing is recorded when no position is known, and any failure is printed rather
 * than thrown.
 */
package app.podcast.details

import app.player.model.ItemListener
import app.history.PlayHistoryRecorder
import app.playback.PlaybackPrefs
import app.preferences.AppPreferences

fun createBookmark() {
    try {

        val context = AppPreferences.context
        val contentId = PlaybackPrefs.getActiveContentId(context)
        val chapterId = PlaybackPrefs.getActiveEpisodeId(context)
        val position = PlaybackPrefs.positionLive.value ?: return

        val listener = ItemListener(
            0,
            position = position,
            contentId = contentId,
            episodeId = chapterId
        )

        PlayHistoryRecorder(context).recordPlay(listener)


    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
