/*
 * Reads the content and license identifiers from the work input, turning each missing one into an
 * empty string, and chooses one of three repository calls by the "action" key. When the call's
 * response carries a message, it is shown as a toast on the main thread. An unknown or missing
 * action ends the work as failed without any repository call.
 */
package th.or.evtetix.tkread.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.notifications.NotificationsRepository
import app.worker.ShowToastLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a waiting-list notification's button (NotificationActionReceiver): borrows the reserved
 * title, cancels the reservation or moves it back in the queue, and shows the server's message.
 */
class MemberWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val contentType = inputData.getString("contentType") ?: ""
        val contentUID = inputData.getString("contentUID") ?: ""
        val licenseType = inputData.getString("licenseType") ?: ""
        val licenseUID = inputData.getString("licenseUID") ?: ""
        val repository = NotificationsRepository()
        // A null or unrecognised action returns failure before the repository is reached; only
        // borrowContent also takes licenseType.
        val message = when (inputData.getString("action")) {
            "borrowContent" -> repository.borrowContent(contentType, contentUID, licenseType, licenseUID).message
            "cancelReservation" -> repository.cancelReservation(contentType, contentUID, licenseUID).message
            "rescheduleQueue" -> repository.rescheduleQueue(contentType, contentUID, licenseUID).message
            else -> return Result.failure()
        }
        if (message != null) {
            // CoroutineWorker runs doWork off the main thread, so the toast is shown after
            // switching to Dispatchers.Main.
            withContext(Dispatchers.Main) { ShowToastLambda(this@MemberWorker, message).invoke() }
        }
        return Result.success()
    }
}
