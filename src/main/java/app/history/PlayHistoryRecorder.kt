package app.history

import android.content.Context
import app.player.model.ItemListener
import app.player.storage.ItemRegistry
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase

/**
 * Stores played items in the media player database.
 */
class PlayHistoryRecorder(context: Context) {

    private val dao : ItemRegistry = MediaPlayerRoomDatabase
            .getInstance(context.applicationContext)
            .mediaDao

    /** Inserts the record only if no existing record of the same episode has a position in the same second */
    fun recordPlay(item: ItemListener){
        try {
            // Values are whole seconds, so 5999 ms and 5001 ms both give 5 and count as the same
            // second.
            val itemTimestampMinutes = dao.listAll().filter { it.contentId == item.contentId && it.episodeId == item.episodeId }.map { it.position / 1000 }
            if (!itemTimestampMinutes.contains(item.position / 1000)) {
                dao.addListener(item)
            }
        } catch (e: Throwable) {
            // Any failure, including a database error, is only printed, and the play is then not
            // recorded.
            e.printStackTrace()
        }
    }
}
