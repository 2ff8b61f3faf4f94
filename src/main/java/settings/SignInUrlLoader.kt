/*
 * Requests the sign-in URL for SettingsViewModel as a Resource<AuthUrlData> and, after raising
 * isLoading, posts the outcome to errorResult on the main thread, whether it succeeded, failed or
 * threw.
 */
package settings

import app.image.parseFromReader
import app.reader.createApi
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.AuthUrlData

internal suspend fun SettingsViewModel.getSignInUrl() {
    withContext(Dispatchers.Main) {
        isLoading.value = true
    }
    var result: Resource<AuthUrlData> = Resource()
    try {
        val response = createApi().getSignInUrl()
        if (response.isSuccessful) {
            result = response.body()!!
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // When parseFromReader returns null, the default Resource is kept, so an
                // unreadable error body still yields a result instead of an exception.
                val parsed = parseFromReader<AuthUrlData>(errorBody.string())
                if (parsed != null) {
                    result = parsed
                }
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
        // Whatever result holds at this point keeps its fields and gains the exception message.
        result.message = t.message
    } finally {
        withContext(Dispatchers.Main) {
            isLoading.value = false
            errorResult.value = result
        }
    }
}

/** The mobile menu entry loads the sign-in URL under this name. */
internal suspend fun SettingsViewModel.loadSignInUrl() = getSignInUrl()
