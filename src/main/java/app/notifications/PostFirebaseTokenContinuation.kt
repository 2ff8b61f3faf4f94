/*
 * Sends the string saved under pref_notification_token to the signIn endpoint when it is not
 * empty, printing any failure instead of letting run throw.
 */
package app.notifications

import app.preferences.AppPreferences
import app.reader.createApi
import app.request.SignInRequestBody

class PostFirebaseTokenContinuation(
) {
    suspend fun run() {
        try {
            val token = AppPreferences.getString("pref_notification_token")
            if (token.isNotEmpty()) createApi().signIn(SignInRequestBody(token))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
