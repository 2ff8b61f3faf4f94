/*
 * Records the outcome of a sample download in a shared Resource and publishes it. run() fills the
 * holder with the success flag and message, wraps url and contentId in a new EncryptedContentUrl,
 * stamps the download time only on success, then on the main thread posts the holder to
 * detailsResult and deletes the content file when it was not saved.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.model2.EncryptedContentUrl
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveLicenseSampleCoroutine(
    private val resultHolder: Resource<EncryptedContentUrl>,
    private val isSaved: Boolean, private val message: String?,
    private val url: String, private val contentId: String,
    private val viewModel: MemberShelfViewModel
) {
    suspend fun run() {
        resultHolder.isSuccess = isSaved
        resultHolder.message = message
        resultHolder.data = EncryptedContentUrl(url, null, contentId)

        if (isSaved) {
            viewModel.repository.stampDownloadTime(contentId)
        }

        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.detailsResult.postValue(resultHolder)
            if (resultHolder.isSuccess == false) {
                viewModel.deleteContentFile(contentId)
            }
        }
    }
}
