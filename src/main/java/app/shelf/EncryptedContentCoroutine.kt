/*
 * Requests an encrypted-content URL for a licensed item and, on a successful reply, launches
 * SaveLicensePasswordCoroutine on IO. When the save reports back, EncryptedContentCallback fills
 * the shared Resource, then launches the password-result handling and the remote delete. The
 * finally block always publishes the Resource to encryptedContent on the main thread. The save
 * runs in its own coroutine, so publishing does not wait for it. Publication is skipped once the
 * Resource reports itself handled.
 */
package app.shelf

import app.client.ApiRetrofit
import app.filter.SwipeRefreshListFragment
import app.image.parseFromReader
import app.library.details2.RefreshAction
import app.model2.EncryptedContentData
import app.model2.EncryptedContentUrl
import app.request.CreateEncryptedContentUrlRequestBody
import app.session.Resource
import app.store.api.AccessStore
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.services.JNIProvider

/** Asks for the member's encrypted copy of a licensed content, stores its licence password and
 * saves the file under the licence id. */
suspend fun saveEncryptedContent(
    request: EncryptedContentData,
    viewModel: MemberShelfViewModel,
    listener: SwipeRefreshListFragment.Listener?
) = EncryptedContentCoroutine(request, viewModel, listener, null).run()

class EncryptedContentCoroutine(
    val request: EncryptedContentData,
    val viewModel: MemberShelfViewModel,
    val listener: SwipeRefreshListFragment.Listener?,
    val listenerItem: RefreshAction?
) {

    suspend fun run() {
        // On success this same instance goes to the callback, which fills it later. On an error
        // reply it is replaced by the parsed error body.
        var result = Resource<EncryptedContentUrl>()

        try {

            val body = CreateEncryptedContentUrlRequestBody(
                contentId = request.contentId!!,
                encryptKey = null,
                fileType = request.fileType!!
            )
            val api = ApiRetrofit.getRetrofit().create(AccessStore::class.java)

            val y = api.getEncryptedContentUrl(request.requestUrl!!, body)
            // For a non-successful reply, result stays empty if the error body is missing or
            // cannot be parsed.
            if (y.raw.isSuccessful) {

                // A missing body or data throws, and the catch records it on result.
                val encrypted = y.body!!.data!!
                // Copied onto the reply so the later steps carry the request's licence id.
                encrypted.licenseId = request.licenseId
                val callback = EncryptedContentCallback(result, encrypted, viewModel, request, listenerItem)

                val fulfillmentUrl = encrypted.fulfillmentUrl!!
                // The region is set on JNIProvider before the save is launched. A null region
                // throws and is reported through result.
                JNIProvider.region = MemberShelfViewModel.extractBucketRegion(fulfillmentUrl)!!

                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    SaveLicensePasswordCoroutine(encrypted, callback, viewModel, listener).run()
                }
            } else {
                y.errorBody?.run {
                    parseFromReader<EncryptedContentUrl>(message)?.let {
                        result = it
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The message goes onto whichever Resource result holds at this point.
            result.error(e.message)
        } finally {
            // Runs on every path, including after an exception.
            withContext(Dispatchers.Main) {
                EncryptedContentPublish(result, viewModel).invokeSuspend()
            }
        }
    }

    class EncryptedContentPublish(
        val result: Resource<EncryptedContentUrl>,
        val viewModel: MemberShelfViewModel
    ) {

        fun invokeSuspend() {
            // A null from isHandled counts as not handled, so the Resource is published.
            if (result.isHandled() != true) {
                viewModel.encryptedContent.value = result
            }
        }
    }

    class EncryptedContentCallback(
        val result: Resource<EncryptedContentUrl>,
        val content: EncryptedContentUrl,
        val viewModel: MemberShelfViewModel,
        val request: EncryptedContentData,
        val listenerItem: RefreshAction?
    ) : (Boolean, String?) -> Unit {
        override fun invoke(success: Boolean, message: String?) {
            // The error is set even on success, possibly to null.
            result.setSuccess(success)
            result.error(message)
            result.setData(content)

            viewModel.viewModelScope.launch(Dispatchers.IO) {
                HandleSavePasswordResult(result, viewModel, request, listenerItem)()
            }

            // This launch is independent of the one above, with no ordering between them. The
            // delete ignores the success flag; it checks only the licence type.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                DeleteRemoteFileCoroutine(request, viewModel).invokeSuspend()
            }
        }
    }
}
