/*
 * Waits 500 ms, then clears the activity's loadingInProgress flag on the main thread.
 */
package app.callbacks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.ContentListActivity

suspend fun ContentListActivity.contentListDebounce() {
    delay(500L)

    withContext(Dispatchers.Main) {
        loadingInProgress = false
    }
}
