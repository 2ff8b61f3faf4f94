/*
 * Hides the holder's download button when the episode's stored chapter has a positive download
 * timestamp and shows it otherwise; a missing chapter leaves the button as it is.
 */
package app.episodes

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import th.or.evtetix.tkread.room.AppDatabase

fun CoroutineScope.updateDownloadStatus(ctx: Context, episodeId: String, holder: PodcastEpisodeViewHolder) {
    try {
        val application = ctx.applicationContext
        val db = AppDatabase.getInstance(application, this)
        val chapter = db.primaryDao.getChapter(episodeId)
        chapter?.let {
            val viewVisibility = if (it.downloadTimestamp > 0) 8 else 0
            holder.binding.downloadButton.visibility = viewVisibility
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
