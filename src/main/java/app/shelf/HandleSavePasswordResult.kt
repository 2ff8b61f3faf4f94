/*
 * Finishes a download request for protected content. A successful result has its download time
 * stamped. Then, on the main dispatcher, a failed result has its content file deleted, and the
 * outcome goes either to the view model's details state or to the refresh callback.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.library.details2.RefreshAction
import app.model2.EncryptedContentData
import app.model2.EncryptedContentUrl
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HandleSavePasswordResult(
    private val result: Resource<EncryptedContentUrl>,
    private val viewModel: MemberShelfViewModel,
    private val request: EncryptedContentData,
    private val callback: RefreshAction?
) {
    operator fun invoke() {
        try {
            // A null isSuccess is neither stamped here nor deleted in the action below. An
            // exception here, such as a null licenseId, is printed and the launch is skipped.
            if (result.isSuccess == true) {
                viewModel.repository.stampDownloadTime(request.licenseId!!)
            }
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                SavePasswordResultAction(
                    result = result,
                    viewModel = viewModel,
                    request = request,
                    callback = callback
                )()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    class SavePasswordResultAction(
        private val result: Resource<EncryptedContentUrl>,
        private val viewModel: MemberShelfViewModel,
        private val request: EncryptedContentData,
        private val callback: RefreshAction?
    ) {
        operator fun invoke() {
            if (result.isSuccess == false) {
                viewModel.deleteContentFile(request.licenseId!!)
            }
            // Without a callback the result is published to detailsResult. With one, the
            // downloading flag is cleared and detailsResult is left unchanged.
            if (callback == null) {
                viewModel.detailsResult.value = result
            } else {
                viewModel.downloading = false
                callback()
            }
        }
    }
}
