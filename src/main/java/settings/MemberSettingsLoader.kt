package settings

import app.image.createService
import app.image.parseFromReader
import app.model2.MemberSettings
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the member settings and publishes the result to [notificationResult] on the main thread.
 */
suspend fun SettingsViewModel.getMemberSettingsData() {
    var data = Resource<MemberSettings>()
    try {
        val service = createService()

        val response = service.getMemberSettings()

        if (response.isSuccessful()) {
            data = response.body()!!
        } else {
            // With no error body, or a body that cannot be parsed, the default Resource is
            // published with no message.
            response.errorBody()?.let { errorBody ->
                parseFromReader<MemberSettings>(errorBody.charStream())?.let { data = it }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        data.message = e.message
    } finally {
        withContext(Dispatchers.Main) {
            // Unlike the other loaders, this one leaves the loading flag unchanged.
            getNotificationResult().value = data
        }
    }
}

/** The settings screen loads the member settings under this name. */
suspend fun SettingsViewModel.loadMemberSettings() = getMemberSettingsData()
