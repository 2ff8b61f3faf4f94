/*
 * Turns off the alert popup on the server and shows the outcome in the view model. The loading
 * flag is set on the main dispatcher, and the request runs in the caller's context. The update
 * step always runs on the main dispatcher afterwards, even after an exception, and it clears the
 * loading flag.
 */
package app.shelf

import app.preferences.AppPreferences
import app.reader.createProgressApi
import app.session.StatusResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PopupAlertOff(
    private val viewModel: MemberShelfViewModel
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            PopupAlertOffShow(viewModel = viewModel)()
        }

        var response = StatusResponse()
        run {
            try {
                val raw =
                    createProgressApi().setPopupAlertOff(popupOff = true)
                if (raw.raw().isSuccessful) {
                    response = raw.body()!!
                } else {
                    // A failed response is parsed from its JSON error body. With no error body,
                    // the response stays the default StatusResponse.
                    val errorBody = raw.errorBody()
                    if (errorBody != null) {
                        val json = Gson().fromJson(
                            errorBody.string(),
                            StatusResponse::class.java
                        )
                        response = json
                    }
                }

            } catch (e: Throwable) {
                e.printStackTrace()
                // The exception message is written onto whichever response is current, so the
                // update step still receives a status.
                response.message = e.message
            } finally {
                withContext(Dispatchers.Main) {
                    PopupAlertOffUpdate(
                        status = response,
                        viewModel = viewModel
                    )()
                }
            }
        }
    }

    class PopupAlertOffShow(
        private val viewModel: MemberShelfViewModel
    ) {
        operator fun invoke() {
            viewModel.isLoading.value = true
        }
    }

    class PopupAlertOffUpdate(
        private val status: StatusResponse,
        private val viewModel: MemberShelfViewModel
    ) {
        operator fun invoke() {
            viewModel.licenseResult.value = status
            viewModel.isLoading.value = false
            // The local preference is switched off only when the server reports status true.
            if (status.status == true) {
                AppPreferences.setShowAlertPopup(false)
            }
        }
    }
}
