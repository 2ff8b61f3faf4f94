/*
 * Removes one device for the signed-in member and reports the outcome through the view model. The
 * loading flag and pending message are set first on the main dispatcher; the request's body, error
 * body or exception message then becomes a StatusResponse, which the finally block posts before
 * clearing loading.
 */
package app.devices

import app.image.parseClientConfig
import app.preferences.AppPreferences
import app.reader.createApi
import app.request.RemoveMemberDeviceRequestBody
import app.session.StatusResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceRemover(
    private val deviceId: String,
    private val viewModel: ActiveDevicesViewModel,
    private val message: String
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            viewModel.loading.value = true
            viewModel.removeMessage.value = message
        }
        var result = StatusResponse()
        try {
            // memberId is null when parsing the stored authorization header yields null.
            val memberId: String? = AppPreferences.authorizationHeader.parseClientConfig()?.memberId
            val requestBody = RemoveMemberDeviceRequestBody(deviceId, memberId)
            createApi().removeMemberDevice(requestBody).also {
                if (it.isSuccessful) {
                    result = it.body()!!
                } else {
                    it.errorBody()?.run {
                        result = Gson().fromJson(charStream(), StatusResponse::class.java)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The exception message overwrites any message already on result.
            result.message = e.message
        } finally {
            withContext(Dispatchers.Main) {
                viewModel.removeResult.value = result
                viewModel.loading.value = false
            }
        }
    }

}
