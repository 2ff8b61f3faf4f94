/*
 * Returns a borrowed license for a content id and publishes the outcome through the view model's
 * LiveData. run() raises isLoading, reads the stored license from the DAO, sends its type, ids and
 * license type to returnLicense, and keeps either the success body or a parsed error body as the
 * result. Back on the main thread it discards the local license file when the return succeeded or
 * the server answered error code 905, then lowers isLoading and posts the result tagged with the
 * content type.
 */
package app.shelf

import app.reader.createProgressApi
import app.image.parseFromReader
import app.request.ReturnLicenseRequestBody
import app.session.Resource
import app.model2.UpdatedRentalStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReturnLicenseCoroutine(
    private val contentId: String,
    private val viewModel: MemberShelfViewModel
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            viewModel.isLoading.postValue(true)
        }
        // Kept when no license row exists; then no request is sent and an empty result is posted.
        var contentType : String? = "ebook"
        var licenseId : String? = null
        var result = Resource<UpdatedRentalStatus>()
        try {
            val content = viewModel.repository.licenseDao.getLicenseByContentId(contentId)
            if (content != null) {
                contentType = content.contentType
                licenseId = content.licenseId
                val requestBody = ReturnLicenseRequestBody(
                    content.contentType,
                    content.contentId,
                    content.licenseType,
                    content.licenseId
                )
                val response = createProgressApi().returnLicense(requestBody)
                if (response.raw.isSuccessful) {
                    result = response.body!!
                } else {
                    response.errorBody?.reader()?.parseFromReader<UpdatedRentalStatus>()?.run {
                        result = this
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            result.message = ex.message
        } finally {
            withContext(Dispatchers.Main) {
                if (result.isSuccess == true) {
                    // licenseId is only set once a row was found, so no file is discarded for an
                    // unknown license.
                    if (licenseId != null) viewModel.discardLicenseFile(licenseId)
                } else if (result.errorCode == "905") {
                    if (licenseId != null) viewModel.discardLicenseFile(licenseId)
                }
                viewModel.isLoading.postValue(false)
                result.data?.contentType = contentType
                viewModel.returnResult.postValue(result)
            }
        }
    }
}
