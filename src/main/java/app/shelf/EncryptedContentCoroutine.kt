package app.shelf

import app.client.ApiRetrofit
import app.listeners.StoreManagerListenerItem
import app.model2.EncryptedContentData
import app.model2.EncryptedContentUrl
import app.network.createProgressApi
import app.request.CreateEncryptedContentUrlRequestBody
import app.session.Resource
import app.store.StoreManager
import app.store.api.AccessStore
import app.util.ResourceReader
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.services.JNIProvider

class EncryptedContentCoroutine(
    val request: EncryptedContentData,
    val viewModel: MemberShelfViewModel,
    val listener: StoreManager.Listener,
    val listenerItem: StoreManagerListenerItem
) {

    suspend fun invokeSuspend() {
        // Starts empty; replaced by a parsed error body, or filled later by the callback when the
        // download ends.
        var result = Resource<EncryptedContentUrl>()

        try {

            val body = CreateEncryptedContentUrlRequestBody(
                fileType = request.fileType!!,
                progressApi = createProgressApi(),
                requestUrl = request.getContentUrl()!!
            )
            val api = ApiRetrofit.getRetrofit().create(AccessStore::class.java)

            val y = api.getEncryptedContentUrl(request.getRequestUrl()!!, body)
            if (y.raw.isSuccessful) {

                val encrypted = y.body!!.getData()!!
                encrypted.licenseId = request.licenseId
                val callback = EncryptedContentCallback(result, encrypted, viewModel, request, listenerItem)

                val fulfillmentUrl = encrypted.getFulfillmentUrl()!!
                // Set before the download is launched; a url with no extractable region throws.
                JNIProvider.region = MemberShelfViewModel.extractBucketRegion(fulfillmentUrl)!!

                // The download runs separately, so the finally block below publishes result before
                // the callback fills it.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    DownloadEncryptedContentCoroutine(encrypted, callback, viewModel, listener, null).invokeSuspend()
                }
            } else {
                y.errorBody?.run {
                    ResourceReader.parse<EncryptedContentUrl>(message)?.let {
                        result = it
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            result.error(e.message)
        } finally {
            // Runs on every path, including exceptions, so a result is always offered to
            // observers.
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
            // Published unless isHandled returns true; a null return still publishes.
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
        val listenerItem: StoreManagerListenerItem
    ) : (Boolean, String?) -> Unit {
        /**
         * Mutates the result object already handed out by the publish step. Remote deletion runs
         * in parallel with the result coroutine, not after it.
         */
        override fun invoke(success: Boolean, message: String?) {
            result.setSuccess(success)
            result.error(message)
            result.setData(content)

            viewModel.viewModelScope.launch(Dispatchers.IO) {
                EncryptedContentResultCoroutine(result, viewModel, request, listenerItem, null).invokeSuspend()
            }

            viewModel.viewModelScope.launch(Dispatchers.IO) {
                DeleteRemoteFileCoroutine(request, viewModel).invokeSuspend()
            }
        }
    }
}
