/*
 * Loads an episode's stream path for the details screen and reports the outcome through the view
 * model. isLoading is raised on the main thread before the call and lowered in the finally block.
 * The response body, or a parsed error body, fills a Resource. The finally block always reads that
 * Resource, publishing a StatusResponse when its status is false and passing any chapterPath to
 * onStreamReady.
 */
package app.podcast.details

import app.image.parseFromReader
import app.model2.GetChapterPath
import app.reader.createProgressApi
import app.session.Resource
import app.session.StatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class StreamPathCoroutine(
    private val podcastId: String,
    private val episodeId: String,
    private val viewModel: PodcastDetailsViewModel,
    private val onStreamReady: UrlSelectedHandler
) {
    suspend fun invokeSuspend() {
        // Starts as an empty Resource so the finally block has a value to read even when the call
        // throws.
        var resource = Resource<GetChapterPath>()
        withContext(Dispatchers.Main) { viewModel.isLoading.value = true }

        try {
            val response: Response<Resource<GetChapterPath>> = createProgressApi().getStreamPath(podcastId, episodeId)
            if (response.raw().isSuccessful) {
                // An empty success body makes checkNotNull throw IllegalStateException, which the
                // catch below records.
                val responseResource: Resource<GetChapterPath> = checkNotNull(response.body())
                resource = responseResource
            } else {
                response.errorBody()?.let {
                    // A null parse result keeps the empty default Resource.
                    val errorResource: Resource<GetChapterPath>? = it.charStream().parseFromReader()
                    if (errorResource != null) {
                        resource = errorResource
                    }
                }
            }
        } catch (e1: Throwable) {
            e1.printStackTrace()
            // Only the message is recorded, and status keeps whatever the Resource already had.
            resource.message = e1.message
        } finally {
            withContext(Dispatchers.Main) {
                viewModel.isLoading.value = false
                // A null status is not false, so it publishes no StatusResponse.
                if (resource.status == false) {
                    viewModel.statusResponse.value = StatusResponse(resource.status, resource.errorCode, resource.message)
                }
                val streamUrl = resource.data?.chapterPath
                if (streamUrl != null) {
                    onStreamReady(streamUrl)
                }
            }
        }
    }
}
