/*
 * Fetches magazine details through the store API and hands them to a ContentDetailsViewModel:
 * loading is set on the main thread, the request runs in the caller's context, and the result is
 * posted back on the main thread.
 */
package app.library.details

import app.image.parseFromReader
import app.model2.ContentDetails
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

suspend fun loadMagazineDetails(contentId: String, viewModel: ContentDetailsViewModel) {
    withContext(Dispatchers.Main) {
        viewModel.loading.value = true
    }
    // An empty default leaves a value to publish when every branch below fails.
    var result: Resource<ContentDetails> = Resource()
    try {
        val response = createStoreApi().getMagazineDetail(contentId)
        val raw = response.raw()
        if (raw.isSuccessful) {
            result = response.body()!!
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                val body = errorBody.charStream()
                // The error body is parsed into a result; a null parse keeps the empty default.
                val errorResponse = parseFromReader<ContentDetails>(body)
                if (errorResponse != null) {
                    result = errorResponse
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        result.setMessage(e.message)
    } finally {
        // Always publish the result, even if the error handling itself failed
        withContext(Dispatchers.Main) {
            viewModel.loading.value = false
            viewModel.contentDetails.value = result
        }
    }
}
