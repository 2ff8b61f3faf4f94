/*
 * Re-requests the encrypted content for a shelf item and hands a successful response to
 * EncryptedContentCoroutine. run() marks the view model as downloading, looks up the item's
 * license, sends its type and id to the progress API, and on success copies the license and
 * content identifiers onto the returned data before launching the follow-up coroutine on the IO
 * dispatcher in the view model's scope. A failure, whether an error body or a thrown exception,
 * ends up in a local Resource that the finally block checks on the main thread.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.library.details2.RefreshAction
import app.model2.EncryptedContentData
import app.reader.createProgressApi
import app.request.ReturnLicenseRequestBody
import app.session.Resource
import app.image.parseFromReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReDownloadContentCoroutine(
    private val viewModel: MemberShelfViewModel,
    private val contentItem: ContentModel,
    private val callback: SwipeRefreshListFragment.Listener?,
    private val licenseRequest: RefreshAction
) {
    suspend fun run() {
        viewModel.downloading = true
        var result : Resource<EncryptedContentData> = Resource()
        try {
            val license = viewModel.findLicenseForContent(contentItem)
            val body = ReturnLicenseRequestBody(
                licenseType = license.licenseType,
                licenseId = license.licenseId
            )
            val response = createProgressApi().requestEncryptedContent(
                license.contentType,
                license.contentId,
                body
            )
            if (response.raw.isSuccessful) {
                // Both !! throw on a missing body or data, and the catch below turns that into the
                // result message.
                val resource = response.body!!
                val data = resource.data!!
                data.contentId = license.contentId
                data.licenseId = license.licenseId
                data.licenseType = license.licenseType
                data.contentType = contentItem.contentType
                // Launched rather than awaited, so run() and its finally block finish before the
                // follow-up coroutine does.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    EncryptedContentCoroutine(
                        data, viewModel, callback, licenseRequest).run()
                }
            } else {
                // A missing or unparseable error body leaves result as the empty Resource built
                // above.
                response.errorBody?.reader()?.parseFromReader<EncryptedContentData>()?.run {
                    result = this
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            result.message = ex.message
        } finally {
            // Clear the downloading flag on the main thread once the request has failed.
            withContext(Dispatchers.Main) {
                if (result.isSuccess == false) viewModel.downloading = false
            }
        }
    }
}
