package th.or.evtetix.tkread.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.worker.StopPodcastLambda

/**
 * Runs when the sleep timer chosen in SleepTimerFragment runs out: stops the audiobook playback.
 */
class SleepTimeWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        StopPodcastLambda(this).invoke()
        return Result.success()
    }
}
