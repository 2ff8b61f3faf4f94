/*
 * Turns an episode's saved playback position into a percent of the given duration and sets the
 * holder's progress bar on the main thread; a failed database lookup counts as position zero.
 */
package app.episodes

import android.content.Context
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSavedProgress(ctx: Context, episodeId: String, duration: Int, holder: PodcastEpisodeViewHolder) {
    var percent = 0
    try {
        val application = ctx.applicationContext
        val item = try {
            MediaPlayerRoomDatabase.getInstance(application).playlistDao.findByKey(episodeId)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        val position = item?.position ?: 0L
        // Position 30 with duration 120 gives 25, so both must use the same unit.
        percent = (position.toFloat() / duration.toFloat() * 100.0f).toInt()
        withContext(Dispatchers.Main) {
            holder.binding.progressBar.setProgress(percent)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
