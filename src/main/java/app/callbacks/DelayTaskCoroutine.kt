/*
 * Suspending sequence that first tells the activity, on the main thread, that a delayed task
 * started. It then waits MAX_MS (700 ms) in the caller's context and, back on the main thread,
 * runs the search task through the refresh step.
 */
package app.callbacks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class DelayTaskCoroutine(private val activity: FilteredSearchResultActivity,
                         private val task: FilteredSearchAction) {
    @Suppress("SpellCheckingInspection")
    suspend fun run() {
        try {
            withContext(Dispatchers.Main) {
                DelayTaskUpdateCoroutine(activity).run()
            }

            delay(MAX_MS)

            withContext(Dispatchers.Main) {
                DelayTaskRefreshCoroutine(activity, task).run()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val MAX_MS = 700L
    }
}
