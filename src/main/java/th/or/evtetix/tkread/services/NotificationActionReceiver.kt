/*
 * Handles the three action buttons of the waiting-list notification by queueing a one-time
 * MemberWorker job and then dismissing the notification. Each recognised action passes on its
 * action name plus the content and license fields it received, so the worker tells the cases apart
 * by the action value. The notification is cancelled whichever branch runs, including when no
 * branch matches.
 */
package th.or.evtetix.tkread.services

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import th.or.evtetix.tkread.services.worker.MemberWorker

class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        // The default is -1 when the extra is absent; the cancel at the end then targets id -1,
        // and the notification that is shown stays in place.
        val notificationId = intent.getIntExtra("notification_id", -1)
        val contentUID = intent.getStringExtra("notification_contentUID")
        val contentType = intent.getStringExtra("notification_contentType")
        val licenseUID = intent.getStringExtra("notification_licenseUID")
        val licenseType = intent.getStringExtra("notification_licenseType")

        // Each action is handed to MemberWorker together with the notification's content details
        if (action == "borrowContent") {
            // The three branches build the same input data and differ only in the action string
            // they pass on; an absent extra is stored as a null value in the work data.
            val workRequest = OneTimeWorkRequestBuilder<MemberWorker>()
                .setInputData(
                    workDataOf(
                        "action" to action,
                        "contentUID" to contentUID,
                        "contentType" to contentType,
                        "licenseUID" to licenseUID,
                        "licenseType" to licenseType
                    )
                )
                .build()

            // enqueue hands the job to WorkManager, so the work still runs after this receiver has
            // returned.
            WorkManager.getInstance(context).enqueue(workRequest)
        } else if (action == "cancelReservation") {
            val workRequest = OneTimeWorkRequestBuilder<MemberWorker>()
                .setInputData(
                    workDataOf(
                        "action" to action,
                        "contentUID" to contentUID,
                        "contentType" to contentType,
                        "licenseUID" to licenseUID,
                        "licenseType" to licenseType
                    )
                )
                .build()

            WorkManager.getInstance(context).enqueue(workRequest)
        } else if (action == "rescheduleQueue") {
            val workRequest = OneTimeWorkRequestBuilder<MemberWorker>()
                .setInputData(
                    workDataOf(
                        "action" to action,
                        "contentUID" to contentUID,
                        "contentType" to contentType,
                        "licenseUID" to licenseUID,
                        "licenseType" to licenseType
                    )
                )
                .build()

            WorkManager.getInstance(context).enqueue(workRequest)
        }

        // This is also reached for unknown actions, so any broadcast delivered here clears the
        // notification id it carries.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }
}
