/*
 * Receives push messages and turns a waiting-list message into an on-screen prompt plus a
 * notification with three action buttons. Only messages whose data type is WaitingList and that
 * carry all six fields are acted on; all others are ignored. The content and license fields go
 * both to MainActivity as extras and into three broadcast intents for NotificationActionReceiver.
 * Those intents carry notification_id 1, the same id used for notify, so the receiver can dismiss
 * the notification. New tokens are saved to preferences and then posted from an IO coroutine.
 */
package th.or.evtetix.tkread.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notifications.PostFirebaseTokenContinuation
import app.preferences.AppPreferences
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity

class FcmService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data: Map<String, String> = remoteMessage.data

        // The notification payload is read but not used further
        remoteMessage.notification

        val type = data["type"]
        if (type == "WaitingList") {
            val title = data["title"]
            val message = data["body"]
            val contentUID = data["contentUID"]
            val contentType = data["contentType"]
            val licenseUID = data["licenseUID"]
            val licenseType = data["licenseType"]

            // If any one field is missing, the whole message is dropped, with no activity start
            // and no notification.
            if (title != null && message != null && contentUID != null && contentType != null && licenseUID != null && licenseType != null) {
                val extras = Bundle()

                extras.putString("notification-license-type", licenseType)
                extras.putString("notification-content-type", contentType)
                extras.putString("notification-content-id", contentUID)
                extras.putString("notification-title", title)
                extras.putString("notification-body", message)

                val intent2 = Intent(this, MainActivity::class.java)
                // Starting an activity from a service context, which is not an activity, needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent2.putExtras(extras)
                startActivity(intent2)

                val channelId = "fcm_channel"
                val channelName = "FCM Notifications"
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as android.app.NotificationManager
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                // Creating a channel that already exists with this id does not make a second one,
                // so this call is repeated for every message without side effects.
                notificationManager.createNotificationChannel(channel)

                // Each of the three intents has its own action, which NotificationActionReceiver
                // switches on, and all three carry the same content and license fields.
                val borrowIntent = Intent(this, NotificationActionReceiver::class.java).apply {
                    action = "borrowContent"
                    putExtra("notification_id", 1)
                    putExtra("notification_contentUID", contentUID)
                    putExtra("notification_contentType", contentType)
                    putExtra("notification_licenseUID", licenseUID)
                    putExtra("notification_licenseType", licenseType)
                }

                val cancelReservationIntent =
                    Intent(this, NotificationActionReceiver::class.java).apply {
                        action = "cancelReservation"
                        putExtra("notification_id", 1)
                        putExtra("notification_contentUID", contentUID)
                        putExtra("notification_contentType", contentType)
                        putExtra("notification_licenseUID", licenseUID)
                        putExtra("notification_licenseType", licenseType)

                    }

                val rescheduleQueueIntent =
                    Intent(this, NotificationActionReceiver::class.java).apply {
                        action = "rescheduleQueue"
                        putExtra("notification_id", 1)
                        putExtra("notification_contentUID", contentUID)
                        putExtra("notification_contentType", contentType)
                        putExtra("notification_licenseUID", licenseUID)
                        putExtra("notification_licenseType", licenseType)
                    }

                // Request codes 1, 2 and 3 keep the three PendingIntents apart.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one, so each button
                // carries the content and license ids of the latest message.
                val pendingBorrowIntent = PendingIntent.getBroadcast(
                    this, 1, borrowIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val pendingCancelReservationIntent = PendingIntent.getBroadcast(
                    this, 2, cancelReservationIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val pendingRescheduleQueueIntent = PendingIntent.getBroadcast(
                    this, 3, rescheduleQueueIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val notification = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_bell_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .addAction(0, "รับสิทธิ์ยืม", pendingBorrowIntent)
                    .addAction(0, "ยกเลิกการจอง", pendingCancelReservationIntent)
                    .addAction(0, "เลื่อนคิว", pendingRescheduleQueueIntent)
                    .setAutoCancel(true)
                    .build();

                // Because the id is fixed at 1, a newer waiting-list message replaces the
                // notification already shown instead of adding another.
                notificationManager.notify(1, notification);
            }
        }
    }

    override fun onNewToken(token: String) {
        // Empty tokens are ignored and are neither stored nor posted.
        if (token.isEmpty()) {
            return
        } else {
            AppPreferences.putString2("pref_notification_token", token)
            // The token is saved before the post is launched. The scope created here is not kept
            // anywhere, so nothing cancels this coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                PostFirebaseTokenContinuation().run()
            }
        }
    }
}
