/*
 * Fetches the rental period for one content item from the progress API and hands the result to the
 * callback, toggling the ViewModel's isLoading around the call. run must be called from a
 * coroutine.
 */
package app.podcast.details

import app.image.parseFromReader
import app.model2.RentalPeriod
import app.reader.createProgressApi
import app.request.AddSampleLicenseRequestBody
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class RentalPeriodCoroutine(
    val contentId: String,
    val contentType: String,
    val viewModel: PodcastDetailsViewModel,
    val callback: PodcastResponseHandler
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            viewModel.isLoading.value = true
        }
        var resource = Resource<RentalPeriod>()
        try {
            val model = AddSampleLicenseRequestBody(
                contentType,
                contentId
            )
            var responseModel: Response<Resource<RentalPeriod>> =
                createProgressApi().getRentalPeriod(model)
            // isSuccessful means a 200–299 status; a null body then throws at !!, which the catch
            // turns into an error resource.
            if (responseModel.raw().isSuccessful) {
                resource = responseModel.body()!!
            } else {
                // A failed status's error body is parsed as a Resource; if that yields null the
                // empty resource stays.
                responseModel.errorBody()?.charStream()?.parseFromReader<RentalPeriod>()?.let {
                    resource = it
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            resource.setError(t.message)
        } finally {
            withContext(Dispatchers.Main) {
                viewModel.isLoading.value = false
                // Runs after isLoading drops, on the main thread, for success and failure alike.
                callback.invoke(resource)
            }
        }
    }
}
