package settings

import app.image.createService
import app.model2.MemberDataResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the member data and publishes it to [userProfile]; an error body is parsed
 * into the same response type.
 */
suspend fun SettingsViewModel.getMemberData() {
    // The loading flag is only written on the main thread, both before the request and after it.
    withContext(Dispatchers.Main) {
        isLoading.value = true
    }
    var result = MemberDataResponse()
    try {
        val service = createService()

        val response = service.getMemberData()

        if (response.isSuccessful) {
            result = response.body()!!
        } else {
            response.errorBody()?.let {
                // If the error body is not valid JSON, Gson throws and the catch block records its
                // message on the default result.
                result = Gson().fromJson(it.charStream(), MemberDataResponse::class.java)
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        result.message = e.message
    } finally {
        // Always publishes and clears loading, whatever the outcome.
        withContext(Dispatchers.Main) {
            userProfile.value = result
            isLoading.value = false
        }

    }
}

/** The settings menu loads the member data under this name. */
suspend fun SettingsViewModel.loadMemberData() = getMemberData()
