package handlers

import android.view.View
import app.extensions2.scrollNext
import com.melnetec.ebookreader.epub.EpubActivity

/** The menu icon of the reader's top bar closes the book. */
class MenuIconClickListener(private val kind: Int, private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}

/** The ">" label turns one page forward. */
class PageRightClickListener(private val kind: Int, private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.scrollNext()
    }
}
