// Stand-in for Readium 1.x's page web views (org.readium.r2.navigator): the platform WebView
// with the calls the EPUB reader makes to move through a resource; rendering is the platform's.
package org.readium.r2.navigator

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

open class R2BasicWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /** Position in the current resource, 0.0 to 1.0, as last reported or set. */
    var progression: Double = 0.0

    /** Runs a script and hands its result text to callback. */
    fun runJavaScript(javascript: String, callback: (String) -> Unit) {
        evaluateJavascript(javascript) { callback(it ?: "") }
    }

    fun scrollToPosition(progression: Double) {
        this.progression = progression
        evaluateJavascript("scrollToPosition(\"$progression\");", null)
    }

    fun scrollLeft(animated: Boolean) {
        evaluateJavascript("scrollLeft();", null)
    }

    fun scrollRight(animated: Boolean) {
        evaluateJavascript("scrollRight();", null)
    }
}

/** The reflowable page view: a web view showing one resource page by page. */
class R2WebView(context: Context, attrs: AttributeSet? = null) : R2BasicWebView(context, attrs) {
    var currentItem = 0
        private set

    fun setCurrentItem(item: Int, velocity: Int, smoothScroll: Boolean) {
        currentItem = item
        evaluateJavascript("scrollToPage($item);", null)
    }
}
