/*
 * Sends the stored notification token to the server through the login call. An empty token sends
 * nothing, the response is ignored and errors are only printed.
 */
package app.shelf

import app.preferences.AppPreferences
import app.reader.createApi
import app.request.SignInRequestBody

class PostFirebaseToken {
    suspend operator fun invoke() {
        try {
            val token = AppPreferences.getString("pref_notification_token")
            if (token.isEmpty())
                return
            val request = SignInRequestBody(
                notificationToken = token
            )
            val api = createApi()
            api.login(request = request)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
