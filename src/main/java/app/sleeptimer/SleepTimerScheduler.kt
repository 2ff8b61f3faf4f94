package app.sleeptimer

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.R
import th.or.evtetix.tkread.services.worker.SleepTimeWorker
import java.util.concurrent.TimeUnit

/**
 * Schedules the SleepTimeWorker for the sleep-timer entry picked in SleepTimerFragment. Each entry
 * of R.array.sleep_timers has its minutes at the same index in R.array.sleep_timer_minutes; 0 turns
 * the timer off. A new choice replaces the one before.
 */
object SleepTimerScheduler {
    const val WORK_NAME = "sleep-timer-work"

    fun schedule(context: Context, index: Int) {
        val minutes = context.resources.getIntArray(R.array.sleep_timer_minutes).getOrElse(index) { 0 }
        val workManager = WorkManager.getInstance(context)
        if (minutes <= 0) {
            workManager.cancelUniqueWork(WORK_NAME)
            return
        }
        val request = OneTimeWorkRequest.Builder(SleepTimeWorker::class.java)
            .setInitialDelay(minutes.toLong(), TimeUnit.MINUTES)
            .build()
        workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }
}
