/*
 * Fetches the contact list for SettingsViewModel and publishes it to preferenceResult on the main
 * thread, then clears isLoading, whether the call succeeds, returns an error body or throws.
 */
package settings

import app.contact.Stub
import app.model2.ContactResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsViewModel.listContact() {
    var result = ContactResponse()
    try {
        val response = Stub.createContactService().listContact()
        if (response.isSuccessful) {
            result = response.body()!!
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // An error response's body is parsed as a ContactResponse too, so the server's
                // error fields reach observers; with no body the default response is published.
                result = Gson().fromJson(errorBody.string(), ContactResponse::class.java)
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    } finally {
        // Kept in finally so isLoading is reset even after an exception.
        withContext(Dispatchers.Main) {
            preferenceResult.value = result
            isLoading.value = false
        }
    }
}

/** The contact menu entry loads the contacts under this name. */
internal suspend fun SettingsViewModel.loadContact() = listContact()
