/*
 * Holds the playback flags and the playlist shared by the details coroutines, and starts the
 * playback service. startPlayback saves the active ids to PlaybackPrefs. When the episode is in
 * the playlist, it also stores the playlist and the episode's index, which AutoNextToggleHandler
 * reads back. It then starts the foreground service with the path, the ids and the item as extras.
 * FunctionObserver wraps a Kotlin function as a LiveData Observer.
 */
package app.podcast.details

import android.content.Context
import android.content.Intent
import app.content.model.ContentItem
import app.playback.PlaybackPrefs
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl

object PlaybackLauncher {
    var autoNextEnabled = false
    var cooldownActive = false
    var autoNextBusy = false
    var playlist: List<ContentItem> = emptyList()

    fun startPlayback(context: Context, contentFilePath: String, contentId: String, f: ContentItem, position: Long = -1L) {
        PlaybackPrefs.setActiveContentId(context, contentId)
        // A null chapterUid is stored as an empty string.
        PlaybackPrefs.setActiveEpisodeId(context, f.chapterUid ?: "")
        // The episode ids of the audiobook and this one's place among them, for previous and next.
        val ids = playlist.mapNotNull { it.chapterUid }
        // Example: playlist ids a,b,c with f.chapterUid b saves "a,b,c" and index 1; items with a
        // null chapterUid are left out of the list.
        if (f.chapterUid in ids) {
            PlaybackPrefs.saveString(context, "pref-playlist", ids.joinToString(","))
            PlaybackPrefs.saveLong(context, "pref-current-index", ids.indexOf(f.chapterUid).toLong())
        }
        context.startForegroundService(
            Intent(
                context,
                PlaybackServiceImpl::class.java
            ).apply {
                putExtra("playback-source-uri", contentFilePath)
                putExtra("content-id", contentId)
                putExtra("active-content-data", f)
                // Where the episode starts (a bookmark of another chapter); -1 resumes where it stopped.
                putExtra("playback-request-position", position)
            })
    }

    class FunctionObserver(private val function: Function1<Any?, Unit>) :
        Observer<Any?>, FunctionAdapter {
        override fun onChanged(obj: Any?) {
            function(obj)
        }

        /**
         * Equality and hashCode both go by the wrapped function, so two observers around the same
         * function count as one.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return this.function == other.getFunctionDelegate()
            }
            return false
        }

        override fun getFunctionDelegate(): Function1<Any?, Unit> {
            return this.function
        }

        override fun hashCode(): Int {
            return this.function.hashCode()
        }
    }
}
