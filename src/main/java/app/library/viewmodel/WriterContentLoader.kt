/*
 * Loads all of a writer's content, whatever its type, and publishes the resulting Resource to
 * chapterResult. bannersLoading is set true on the main thread before the network call and false
 * in the finally block after it. chapterResult receives the result whatever its status, so
 * observers must check the status themselves.
 */
package app.library.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model2.ContentAllContentType
import store.api.createStoreApi
import app.session.Resource
import app.image.parseFromReader

class WriterContentLoader(
    private val writer: String,
    private val viewModel: LibraryViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        withContext(Dispatchers.Main) {
            viewModel.bannersLoading.value = true
        }
        var result: Resource<ContentAllContentType> = Resource()
        try {
            val api = createStoreApi()
            val response = api.getWriterIgnoreType(writer)
            // An error response with a body is parsed into the same type; a missing body or one
            // that parses to null leaves the default Resource.
            if (response.isSuccessful == true) {
                result = response.body()!!
            } else {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    val parsed = parseFromReader<ContentAllContentType>(errorBody.charStream())
                    if (parsed != null) {
                        result = parsed
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The message is recorded on the Resource held at the time of the throw.
            result.error(e.message)
        } finally {
            // Always publish the outcome and clear the loading flag on the main thread
            withContext(Dispatchers.Main) {
                viewModel.bannersLoading.value = false
                viewModel.chapterResult.value = result
            }
        }
    }
}
