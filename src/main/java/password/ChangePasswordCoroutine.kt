/*
 * Sends a change-password request off the main thread and hands the outcome to the view model. A
 * successful reply publishes its body. A failed HTTP reply publishes a response carrying only the
 * status code. An exception publishes an empty response. Publishing happens in finally on
 * Dispatchers.Main, because LiveData.value may only be set on the main thread.
 */
package password

import app.image.createService
import app.model2.ChangePasswordResponse
import app.request.ChangePasswordRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangePasswordCoroutine(
    private val oldPassword: String,
    private val newPassword: String,
    private val viewModel: ChangePasswordViewModel
) {
    suspend fun changePassword() {
        // Stays the empty default if the request throws, so observers always receive some
        // response.
        var resultResponse = ChangePasswordResponse()
        try {
            val requestBody = ChangePasswordRequestBody(oldPassword = oldPassword, newPassword = newPassword)
            val response = createService().changePassword(requestBody)
            if (response.raw.isSuccessful) {
                // A null body throws here; the catch below handles it, and the empty default is
                // published.
                resultResponse = response.body!!
            } else {
                // The status code becomes the error text; for example, 401 becomes "401".
                resultResponse.errorCode = response.raw.code.toString()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Publish the result on the main thread whether or not the request failed
            withContext(Dispatchers.Main) {
                viewModel.changeResult.value = resultResponse
                viewModel.changeSuccess.value = false
            }
        }
    }
}
