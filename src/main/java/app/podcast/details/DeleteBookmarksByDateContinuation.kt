/*
 * Deletes the stored bookmarks of the active content and episode that fall in the same whole
 * second as the current playback position, and returns silently when no position is known.
 */
package app.podcast.details

import app.playback.PlaybackPrefs
import app.preferences.AppPreferences
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase

fun deleteBookmarksByDate() {
    try {

        // Integer division truncates, so a position of 12345 ms gives 12 and matches bookmarks
        // stored from 12000 to 12999 ms.
        val seconds = (PlaybackPrefs.positionLive.value ?: return) / 1000L

        val context = AppPreferences.context

        val dao = MediaPlayerRoomDatabase.getInstance(context.applicationContext).getMediaDao()
        // All bookmarks are loaded and filtered in memory.
        val bookmarks = dao.listAll()
        val contentId = PlaybackPrefs.getActiveContentId(context)
        val episodeId = PlaybackPrefs.getActiveEpisodeId(context)
        // Bookmarks of the playing episode are matched on the current position at second precision
        val filtered = bookmarks.filter { it.position /1000L == seconds && it.contentId == contentId && it.episodeId == episodeId }


        // Each removal is tried on its own, so one failure does not stop the rest.
        for (bookmark in filtered) {
            try {
                dao.removeListener(bookmark)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }


    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
