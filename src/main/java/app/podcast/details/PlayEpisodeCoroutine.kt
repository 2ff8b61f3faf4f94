/*
 * Fetches the stream path for an episode from the progress API, then starts playback through
 * PlaybackLauncher on the main thread. The uri is sent as the first argument of getStreamPath and
 * later passed to startPlayback as its content id. Any throwable is printed and swallowed, so
 * nothing plays.
 */
package app.podcast.details

import android.content.Context
import app.content.model.ContentItem
import app.model2.GetChapterPath
import app.reader.createProgressApi
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class PlayEpisodeCoroutine(
    private val uri: String,
    private val contentId: String,
    private val context: Context
) {
    private var result : String? = null
    suspend fun invokeSuspend() {
        try {
            val response: Response<Resource<GetChapterPath>> =
                createProgressApi().getStreamPath(uri, contentId)
            // A non-success status leaves result null, so nothing is played.
            if (response.raw().isSuccessful) {
                val responseResource: Resource<GetChapterPath>? = response.body()
                result = responseResource?.data?.chapterPath
            }

            withContext(Dispatchers.Main){
                result?.let {
                    val selectedItem =
                        PlaybackLauncher.playlist.find { it.chapterUid == contentId }
                    if (selectedItem != null) {
                        PlaybackLauncher.startPlayback(context, it, uri, selectedItem)
                    } else {
                        // No playlist item matches, so startPlayback will not find this id in its
                        // list and leaves the stored playlist and index unchanged.
                        val f = ContentItem()
                        f.chapterUid = contentId
                        PlaybackLauncher.startPlayback(context, it, uri, f)
                    }
                }
                result
            }
        } catch (e1: Throwable) {
            e1.printStackTrace()
        }
    }
}
