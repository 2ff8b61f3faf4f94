package settings

import app.image.createService
import app.image.parseFromReader
import app.model2.ActiveDevices
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the active devices and publishes the result to [accountResult] on the main thread.
 */
suspend fun SettingsViewModel.getActiveDevice() {
    // Starts as an empty Resource so the finally block always has something to publish, even when
    // the request throws before any assignment.
    var data = Resource<ActiveDevices>()
    try {
        val service = createService()

        val response = service.getActiveDevice()

        if (response.isSuccessful()) {
            data = response.body()!!
        } else {
            response.errorBody()?.let { errorBody ->
                parseFromReader<ActiveDevices>(errorBody.charStream())?.let { data = it }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        data.message = e.message
    } finally {
        // Runs on success, error and exception alike, so the loading flag is always cleared.
        withContext(Dispatchers.Main) {
            accountResult.value = data
            isLoading.value = false
        }
    }
}

/** The sign-out menu entry loads the active devices under this name. */
suspend fun SettingsViewModel.signOutActiveDevices() = getActiveDevice()
