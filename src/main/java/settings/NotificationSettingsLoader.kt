/*
 * Loads notification settings for SettingsViewModel: it raises isLoading on the main thread, calls
 * the service, and in finally posts a NotificationSettingResponse to settingsResult and clears
 * isLoading.
 */
package settings

import app.image.createService
import app.model2.NotificationSettingResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsViewModel.getNotificationSettings() {
    withContext(Dispatchers.Main) {
        isLoading.value = true
    }
    var result = NotificationSettingResponse()
    try {
        val response = createService().getNotificationSettings()
        if (response.isSuccessful) {
            result = response.body()!!
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // A failed response's error body is read with the same response type, so its
                // fields reach observers.
                result = Gson().fromJson(errorBody.string(), NotificationSettingResponse::class.java)
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
        // The exception text goes into the response's message so observers can show why loading
        // failed.
        result.message = t.message
    } finally {
        withContext(Dispatchers.Main) {
            settingsResult.value = result
            isLoading.value = false
        }
    }
}
