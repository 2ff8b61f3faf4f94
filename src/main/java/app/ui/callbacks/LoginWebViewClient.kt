/*
 * Watches each page start in the login WebView and hides the login progress bar. A URL starting
 * with the app's redirect URL ends the web flow: if it has a code, the code is passed to signIn
 * with the current device state, and if not, the screen goes back. A page under the books site
 * prefix also sends the user back when an error or device parameter signals "notauthorise". Any
 * RuntimeException raised while checking the URL is printed and ignored.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import th.or.evtetix.tkread.features.login.LoginActivity

class LoginWebViewClient(private val activity: LoginActivity) : WebViewClient() {

    override fun onPageStarted(webView: WebView?, str: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, str, bitmap)
        // The progress bar is hidden on every page start, before any URL check.
        activity.binding.progressBar.visibility = View.GONE
        try {
            val parsedUri = Uri.parse(str)
            val onBackPressedDispatcher = this.activity.onBackPressedDispatcher
            // This is a prefix match, so a redirect such as redirectUrl + "?code=abc" passes "abc"
            // to signIn; a null redirectUrl throws NullPointerException, which the catch below
            // handles.
            if (str != null && str.startsWith(this.activity.redirectUrl!!)) {
                // Redirect back from the login page: exchange the authorization code
                val authorizationCode = parsedUri.getQueryParameter("code")
                if (authorizationCode != null) {
                    this.activity.loginVm.signIn(
                        authorizationCode,
                        this.activity.devicesState
                    )
                }
                if (authorizationCode == null) {
                    onBackPressedDispatcher.onBackPressed()
                }
            } else if (str != null && str.startsWith("https://books.example/")) {
                // The error parameter must equal "notauthorise" exactly, while the device
                // parameter below only has to contain it.
                if (parsedUri.getQueryParameterNames().contains("error")) {
                    if (parsedUri.getQueryParameter("error") == "notauthorise") {
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
                if (parsedUri.getQueryParameterNames().contains("device")) {
                    val queryParameter = parsedUri.getQueryParameter("device")
                    if (queryParameter != null && queryParameter.contains("notauthorise")) {
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        } catch (e: RuntimeException) {
            // A failure while parsing the URL leaves the page loaded and does not navigate.
            e.printStackTrace()
        }
    }
}
