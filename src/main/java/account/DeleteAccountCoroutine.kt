/*
 * Sends an account deletion request for the given user and reports the outcome to the view model.
 * The loading flag is set before the network call and cleared afterwards, both on the main thread.
 */
package account

import app.image.createService
import app.request.MessageViewHolder
import app.session.StatusResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAccountCoroutine(
    private val userId: String,
    private val viewModel: InformationViewModel
) {

    suspend fun invoke() {

        withContext(Dispatchers.Main) { viewModel.loading.value = true }

        var errorResponse = StatusResponse()

        try {
            val request = MessageViewHolder(userId)
            val response = createService().deleteAccount(request)

            // A successful response takes its parsed body. A failed one is decoded from the error
            // JSON, and if there is no error body the empty default is kept.
            if (response.raw().isSuccessful) {
                errorResponse = response.body()!!
            } else {
                response.errorBody()?.let {
                    errorResponse = Gson().fromJson(it.charStream(), StatusResponse::class.java)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            errorResponse.message = t.message
        } finally {
            // Running in finally means loading is reset and a result is posted even when the
            // request or the parsing throws.
            withContext(Dispatchers.Main) {
                viewModel.loading.value = false
                viewModel.deleteResult.value = errorResponse
            }
        }
    }
}
