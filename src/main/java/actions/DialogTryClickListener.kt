package actions

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.melnetec.ebookreader.epub.EpubActivity

/** "Keep reading" in the reader's countdown dialog: closes the dialog and restarts the idle timeout. */
class DialogTryClickListener(private val activity: EpubActivity, private val kind: Int, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.showCountdown = false
        activity.cancelTimeouts()
        activity.scheduleTimeout()
    }
}
