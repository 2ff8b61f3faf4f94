/*
 * Finds the shelf item whose licence id matches the request, in the magazine or ebook list. Unless
 * that item's licence type is "Sample", it launches an IO coroutine in the view model's scope to
 * delete the remote copy. The try covers only the lookup and the launch. The deletion runs later
 * in its own coroutine.
 */
package app.shelf

import app.model2.EncryptedContentData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteRemoteFileCoroutine(
    val request: EncryptedContentData,
    val viewModel: MemberShelfViewModel
) {

    fun invokeSuspend() {
        val s = viewModel
        try {
            // Any content type other than "magazine", null included, reads the ebook list.
            val contents = when (request.contentType == "magazine") {
                true -> s.magazines.value
                else -> s.ebooks.value
            }

            // A null list or no match deletes nothing.
            contents?.firstOrNull { it.licenseId == request.licenseId }?.let {
                val licenseType = it.licenseType
                if (licenseType != "Sample") {
                    // A null requestUrl throws here and is only printed by the catch below.
                    val requestUrl = request.requestUrl!!
                    val licenseId = it.licenseId
                    s.viewModelScope.launch(Dispatchers.IO) {
                        deleteContentRemoteSource(it.contentId,
                            licenseId,
                            requestUrl)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
