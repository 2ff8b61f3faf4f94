package settings

import app.image.createService
import app.model2.NotificationResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the notifications and publishes them to [sessionState]; an error body is parsed
 * into the same response type.
 */
suspend fun SettingsViewModel.getNotification() {
    var data = NotificationResponse()

    try {
        val service = createService()

        val response = service.getNotification()

        if (response.isSuccessful()) {
            // A null body throws here and is caught below.
            data = response.body()!!
        } else {
            response.errorBody()?.let {
                data = Gson().fromJson(it.charStream(), NotificationResponse::class.java)
            }
        }
    } catch (e: Throwable) {
        // The exception message is not stored, so observers receive a default response with no
        // error text.
        e.printStackTrace()
    } finally {
        withContext(Dispatchers.Main) {
            sessionState.value = data
            isLoading.value = false
        }

    }
}

/** The notification menu entry loads the notifications under this name. */
suspend fun SettingsViewModel.loadNotifications() = getNotification()
