/*
 * Asks ContentListActivity to refresh this activity's content list on the main thread, waits 700
 * ms, then passes the current contentList to the callback on the main thread unless the activity
 * is destroyed by then; anything thrown along the way is only printed.
 */
package app.callbacks

import android.os.Parcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.ContentListActivity

suspend fun ContentListActivity.contentListDelay(callback: (List<Parcelable>?) -> Unit) {
    try {
        withContext(Dispatchers.Main) {
            ContentListActivity.refreshContentList(this@contentListDelay)
        }

        delay(700L)

        withContext(Dispatchers.Main) {
            if (!isDestroyed) {
                callback(contentList)
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
