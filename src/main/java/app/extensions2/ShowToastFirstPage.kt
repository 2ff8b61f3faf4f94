/*
 * Shows the first-page toast and keeps it in the activity's pageToast, so calls within three
 * seconds show the same toast again instead of building a new one.
 */
package app.extensions2

import android.widget.Toast
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun showToastFirstPage(activity:EpubActivity) {
    try {
        val toast = activity.pageToast
        if (toast == null) {
            val newToast = Toast.makeText(activity, activity.getString(R.string.first_page), Toast.LENGTH_SHORT
            )
            activity.pageToast=newToast
            if (newToast != null) {
                newToast.show()
            }
            // The toast is released after three seconds so it can be created again
            CoroutineScope(Dispatchers.IO).launch(block = {
                delay(3000L)
                withContext(Dispatchers.Main, block = {
                    activity.pageToast = null
                })
            }
            )
        }
        else {
            // The three-second timer starts only when a toast is created, so showing it again here
            // does not delay its release.
            toast.show()
        }
    }
    catch (e: Throwable) {
        e.printStackTrace();
    }
}
