/*
 * Waits 500 ms, then clears the activity's loading flag on the main thread.
 */
package app.callbacks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

internal suspend fun searchDebounceCoroutine(activity: FilteredSearchResultActivity) {
    delay(500)
    withContext(Dispatchers.Main) {
        activity.loading = false
    }
}
