/*
 * After 200 ms, dismisses the sheet on the main thread if it is still added.
 */
package app.sleeptimer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun SleepTimerFragment.dismissDialog() {
    delay(200)
    withContext(Dispatchers.Main) {
        if (isAdded) dismiss()
    }
}
