/*
 * Converts a progress fraction into a percentage written into the activity's snackbar text. At
 * exactly 100 percent it also tells the member shelf view model to remove the local license and
 * stamp the last reading for the book.
 */
package app.callbacks

import android.view.ViewGroup
import com.google.android.material.snackbar.SnackbarContentLayout
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity

class DownloadProgressUpdater(
    private val progress: Float,
    private val activity: MainActivity,
    private val bookId: String
) {
    fun run() {
        // toInt truncates, so 0.999 gives 99. Only fractions from 1.0 up to just under 1.01
        // produce exactly 100 and trigger the completion step.
        val percent = (progress * 100).toInt()
        val msg = activity.getString(R.string.download_progress) + " " + percent + "%"

        val bar = activity.snackbar
        // With no snackbar only the text update is skipped, and the completion step below still
        // runs.
        if (bar != null) {
            ((bar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.text = msg
        }

        if (percent == 100) {
            val vm = activity.memberShelfVm
            vm.removeLocalLicense(bookId)
            vm.stampLastReading(bookId)
        }
    }
}
