package dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.melnetec.ebookreader.epub.EpubActivity

/** "Close" in the reader's countdown dialog: closes the dialog and the book. */
class DialogCloseClickListener(private val dialog: AlertDialog, private val kind: Int, private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.cancelTimeouts()
        activity.showCountdown = false
        activity.finish()
    }
}
