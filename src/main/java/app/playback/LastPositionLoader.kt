/*
 * Looks up the saved position for a source URI in the playlist database, using 0 when no row
 * matches or the lookup throws.
 */
package app.playback

import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LastPositionLoader {
    suspend fun load(
        service: BasePlaybackService,
        sourceUri: String,
        callback: PlayRequestHandler
    ) {
        val position = try {
            MediaPlayerRoomDatabase
                .getDatabase(service)
                .getPlaylistDao()
                .findByKey(sourceUri)?.position ?: 0L
        } catch (exception: Throwable) {
            exception.printStackTrace()
            0L
        }
        // The callback sets up and starts the player, so it is switched to the main dispatcher
        // after the read.
        withContext(Dispatchers.Main) {
            callback(position)
        }
    }
}
