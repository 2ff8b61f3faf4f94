/*
 * Removes one bookmark from the media player's Room database. The inner catch prints errors from
 * the removal itself, while the outer catch covers failures in getting the context or the
 * database.
 */
package app.podcast.details

import app.player.model.ItemListener
import app.preferences.AppPreferences
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase

fun deleteBookmark(
    bookmark: ItemListener
) {
    try {

        val context = AppPreferences.context

        val dao = MediaPlayerRoomDatabase.getInstance(context.applicationContext).getMediaDao()

        try {
            dao.removeListener(bookmark)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
