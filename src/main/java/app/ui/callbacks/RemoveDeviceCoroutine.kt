/*
 * Removes a member device through the API and reports progress and outcome through LoginViewModel
 * LiveData on the main thread. It first sets loading and puts str2 in errorMessage, then sends a
 * request built from str and the member id parsed from str. The published StatusResponse comes
 * from the success body or the parsed error body; if the call throws, it is the default with the
 * exception message. The finally block always publishes it and clears loading.
 */
package app.ui.callbacks

import app.image.parseClientConfig
import app.reader.createApi
import app.request.RemoveMemberDeviceRequestBody
import app.session.StatusResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeDeviceCoroutine(
    vm: LoginViewModel,
    str: String,
    str2: String
) {
    // LiveData.setValue must run on the main thread, so every update switches to Dispatchers.Main.
    withContext(Dispatchers.Main) {
        vm.loading.setValue(true)
        vm.errorMessage.setValue(str2)
    }
    // This default status false is published when the request fails without a parsable error body.
    var statusResponse = StatusResponse(false)
    try {
        val fromString = parseClientConfig(str)
        val removeMemberDeviceRequestBody = RemoveMemberDeviceRequestBody(str, fromString?.memberId)
        val removeDeviceResponse = createApi().removeDevice(removeMemberDeviceRequestBody)
        if (removeDeviceResponse.isSuccessful) {
            // An empty successful body throws here, and the catch then publishes the default false
            // status with the exception message.
            statusResponse = removeDeviceResponse.body()!!
        } else {
            // A missing error body leaves the default false status with no message.
            removeDeviceResponse.errorBody()?.let {
                statusResponse = Gson().fromJson(
                    it.charStream(),
                    StatusResponse::class.java
                )
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        statusResponse.message = e.message
    } finally {
        // Always publish the result and clear the loading flag
        withContext(Dispatchers.Main) {
            // userEvent is set before loading turns false, so observers receive the result before
            // the loading flag clears.
            vm.userEvent.setValue(statusResponse)
            vm.loading.setValue(false)
        }
    }
}
