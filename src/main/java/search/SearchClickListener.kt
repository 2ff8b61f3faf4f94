package search

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.extensions2.currentPageFragment
import app.image.showToast
import com.melnetec.ebookreader.epub.EpubActivity

/**
 * Searches the chapter on screen: asks for a text, then lets the page's web view find and
 * highlight it; a text not found shows a toast.
 */
class SearchClickListener(private val kind: Int, private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val input = EditText(activity)
        AlertDialog.Builder(activity)
            .setView(input)
            .setPositiveButton(android.R.string.search_go) { _, _ -> find(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun find(text: String) {
        if (text.isBlank()) return
        val query = text.replace("\\", "\\\\").replace("'", "\\'")
        activity.currentPageFragment?.webView?.runJavaScript("window.find('$query')") { found ->
            if (found != "true") showToast(activity, "ไม่พบ \"$text\"")
        }
    }
}
