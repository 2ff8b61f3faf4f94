/*
 * Stops podcast playback for the sleep timer. The stop request goes out only while the playing
 * preference is set, but stopService runs every time.
 */
package app.worker

import com.google.android.exoplayer2.util.Util
import android.content.Intent
import android.os.Bundle
import app.playback.PlaybackPrefs
import kotlinx.coroutines.Dispatchers
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl
import th.or.evtetix.tkread.services.worker.SleepTimeWorker

/** Asks a playing podcast to stop, then stops the playback service on the main thread after a short delay. */
internal class StopPodcastLambda(private val worker: SleepTimeWorker) {
    suspend fun invoke() {
        try {
            if (PlaybackPrefs.isPlayingPref(worker.context)) {
                val intent = Intent(worker.context,
                    PlaybackServiceImpl::class.java).apply {
                    putExtras(Bundle().apply {
                        putBoolean("playback-request-stop", true)
                    })
                }
                // API 26 and later need a foreground service start
                if (Util.SDK_INT >= 26) {
                    worker.context.startForegroundService(intent)
                } else {
                    worker.context.startService(intent)
                }
            }
            // The 700 ms wait on IO gives the service time to act on the stop request before
            // stopService is called from the Main dispatcher.
            kotlinx.coroutines.withContext(Dispatchers.IO) {
                kotlinx.coroutines.delay(700)
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    worker.context.stopService(
                        Intent(worker.context, PlaybackServiceImpl::class.java))
                }
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so that cancelling the worker still ends this coroutine;
            // any other error is printed and swallowed.
            if (t is kotlinx.coroutines.CancellationException) throw t
            t.printStackTrace()
        }
    }
}
