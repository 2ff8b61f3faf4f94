/*
 * Adds a license for an audiobook through the progress API and merges the returned rental fields
 * into the cached podcast details. The loading flag and results are set on the main thread, while
 * the request itself runs on the caller's dispatcher.
 */
package app.podcast.details

import app.image.parseFromReader
import app.model2.UpdatedRentalStatus
import app.reader.createProgressApi
import app.request.ReturnLicenseRequestBody
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PodcastDetailsViewModel.addLicense(
    podcastId: String,
    contentId: String,
    licenseType: String
) {

    withContext(Dispatchers.Main) {
        isLoading.value = true
    }

    // Any exception from building the request, calling the API or parsing becomes a Resource
    // carrying the error message.
    val response = runCatching {
        val request = ReturnLicenseRequestBody(
            contentType = "audioBook",
            contentId = contentId,
            licenseType = licenseType
        )


        val api = createProgressApi()
        val response = api.addLicense(request)

        if (response.isSuccessful)
            response.body()!!
        else {
            // The error body is parsed as a rental status resource; a missing or unparseable body
            // gives an empty Resource.
            response.errorBody()?.let {
                it.charStream().parseFromReader<UpdatedRentalStatus>() ?: Resource<UpdatedRentalStatus>()
            } ?: Resource<UpdatedRentalStatus>()
        }

    }.getOrElse { error ->
        error.printStackTrace()
        Resource<UpdatedRentalStatus>().apply { message = error.message }
    }


    withContext(Dispatchers.Main) {

        isLoading.value = false

        // Every outcome, success or failure, is published here.
        sessionResult.value = response

        // A null success flag counts as failure, so details change only on an explicit true.
        if (response.isSuccess == true) {

            val current = podcastDetails.value
            val details = current?.data
            val content = details?.contentData

            if (content != null) {

                val nodeInfo = response.data

                // Only non-null fields overwrite the cached values; counts are converted to Int
                // first.
                if (nodeInfo != null) {
                    nodeInfo.activeLicense?.let {
                        content.activeLicense = it.toInt()
                    }
                    nodeInfo.rentalStatus?.let {
                        content.rentalStatus = it
                    }
                    nodeInfo.rentHistory?.let {
                        content.rentHistory = it.toInt()
                    }
                    nodeInfo.concurrent?.let {
                        content.concurrent = it.toInt()
                    }
                }

                // The same object is reassigned so observers are notified of the in-place changes.
                podcastDetails.value = current
            }
        }
    }
}
