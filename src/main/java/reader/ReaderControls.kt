package reader

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import app.epub.ReaderFragmentClickListener
import app.extensions2.scrollPrevious
import com.melnetec.ebookreader.epub.EpubActivity
import com.melnetec.ebookreader.pdf.PdfActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import footnote.FootnoteFragment

/** Asks before an idle PDF book closes (the EPUB reader posts app.epub's Deferred runnables). */
private fun showCloseCountdown(kind: Int, target: Any) {
    (target as PdfActivity).let { if (!it.isFinishing) it.showCountdownDialog(it, it.dismissDelay) }
}

/** The 60-minute idle timeout of a reader. */
class ReadingTimeoutRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() = showCloseCountdown(kind, target)
}

/** The 30-minute timeout used when detection is on. */
class DetectionTimeoutRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() = showCloseCountdown(kind, target)
}

/** Once the PDF reader's countdown dialog shows, its idle timers stop; the dialog closes the book. */
class DialogShownRunnable(private val kind: Int, private val activity: PdfActivity) : Runnable {
    override fun run() {
        activity.cancelAutoHide()
    }
}

/** Shows the footnote the page script reported. */
class FootnotePopupRunnable(private val activity: EpubActivity, private val title: String, private val description: String) : Runnable {
    override fun run() {
        activity.footnoteFragment?.let { activity.onFootnoteClosed() }
        val fragment = FootnoteFragment.newInstance(title, description)
        activity.footnoteFragment = fragment
        activity.showFragment(fragment)
    }
}

/** The settings button shows or hides the settings panel with its overlay. */
class SettingsClickListener(private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val show = activity.settingsPanel?.visibility != View.VISIBLE
        activity.settingsPanel?.visibility = if (show) View.VISIBLE else View.GONE
        activity.overlayLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }
}

/** A tap beside the settings panel closes it. */
class OverlayClickListener(private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.settingsPanel?.visibility = View.GONE
        activity.overlayLayout?.visibility = View.GONE
    }
}

/** The bookmarks button opens the contents and bookmarks panel. */
class BookmarkButtonClickListener(private val activity: EpubActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        ReaderFragmentClickListener(activity, 0).onClick(view)
    }
}

/** The bookmark icon of the top bar does what the bookmarks button does. */
class BookmarkIconClickListener(private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onShowBookmarks()
    }
}

/** The search icon of the top bar does what the search button does. */
class SearchIconClickListener(private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.searchButton?.performClick()
    }
}

/** The read-aloud button of the settings panel opens the read-aloud controls. */
class TtsToggleClickListener(private val kind: Int, private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.ttsButton?.performClick()
    }
}

/** The "<" label turns one page back. */
class PageLeftClickListener(private val activity: EpubActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.scrollPrevious()
    }
}

/** Keeps the screen on while a book is open. */
fun setupWindow(activity: Activity) {
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

/** Light status-bar icons, for the dark and blue themes. */
fun applyDarkStatusBar(activity: Activity) {
    WindowCompat.getInsetsController(activity.window, activity.window.decorView)?.isAppearanceLightStatusBars = false
}

/** Dark status-bar icons, for the light and sepia themes. */
fun applyLightStatusBar(activity: Activity) {
    WindowCompat.getInsetsController(activity.window, activity.window.decorView)?.isAppearanceLightStatusBars = true
}

/** Keeps the content out from under the status and navigation bars. */
fun Activity.applyWindowInsets() {
    val content = findViewById<View>(android.R.id.content) ?: return
    ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        insets
    }
}
