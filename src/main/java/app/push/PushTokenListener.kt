package app.push

import app.notifications.PostFirebaseTokenContinuation
import app.preferences.AppPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the push token that RoutingActivity asks FirebaseMessaging for: stores it and posts it
 * to the server, as FcmService.onNewToken does. A failed task or an empty token is dropped.
 */
class PushTokenListener : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) return
        val token = task.result
        if (token.isNullOrEmpty()) return
        AppPreferences.putString("pref_notification_token", token)
        CoroutineScope(Dispatchers.IO).launch {
            PostFirebaseTokenContinuation().run()
        }
    }
}
