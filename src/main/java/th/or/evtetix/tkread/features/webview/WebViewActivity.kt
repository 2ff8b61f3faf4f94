/*
 * Hosts a full-screen WebView for a browser-based sign-in and turns the redirect back into a call
 * to LoginViewModel.signIn. onCreate links the view model's loading and sign-in LiveData to the
 * progress bar and to closing the screen. It then installs a WebViewClient, reads the intent
 * extras and loads the target page. The client checks each URL as navigation starts: an
 * authorization code found there triggers signIn, while a missing code or a not-authorised flag
 * ends the screen through the back dispatcher. Without a target URL the activity finishes itself
 * after one second.
 */
package th.or.evtetix.tkread.features.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import ui.binding.WebProgressBinding
import app.ui.callbacks.LoginViewModel
import app.ui.callbacks.LoginViewModelFactory

class WebViewActivity : AppCompatActivity() {

    lateinit var binding: WebProgressBinding
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Null or empty means no redirect URL was supplied, which turns off the first branch of
     * onPageStarted; the value is filled from the intent near the end of onCreate.
     */
    private var loginRedirectUrl: String? = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        binding = WebProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize LoginViewModel
        loginViewModel = ViewModelProvider(
            this,
            LoginViewModelFactory()
        )[LoginViewModel::class.java]

        // Observe loading LiveData from LoginViewModel
        loginViewModel.loading.observe(this) { isLoading: Boolean ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // Only the error outcome is handled here: a failed sign-in leaves the screen through the
        // back dispatcher.
        loginViewModel.signInResult.observe(this) { result ->
            result.handle {
                error {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        // Show progress bar
        binding.progressBar.visibility = View.VISIBLE

        (binding.webView as WebView).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        (binding.webView as WebView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hide progress bar after the page loads
                binding.progressBar.visibility = View.GONE
            }

            // This runs as each navigation starts, so the code is read from the redirect URL
            // before that page has to finish loading.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                val redirectUrl = loginRedirectUrl
                // Example: with redirect URL R, a page start at R?code=42&state=s1 calls signIn
                // with authorizationCode 42 and clientId s1, while R with no code parameter closes
                // the screen.
                if (!redirectUrl.isNullOrEmpty() && url?.startsWith(redirectUrl) == true) {
                    // Parse the URL
                    val uri = url.toUri()

                    // Extract query parameters
                    val code = uri.getQueryParameter("code")
                    val state = uri.getQueryParameter("state")

                    if (code != null) {
                        loginViewModel.signIn(
                            authorizationCode = code,
                            clientId = state
                        )
                    } else {
                        this@WebViewActivity.onBackPressedDispatcher.onBackPressed()
                    }
                } else if (url?.startsWith("https://read.library.example/") == true) {
                    // Any exception thrown while parsing the URL here is caught and printed, so
                    // this WebView callback does not crash the activity.
                    try {
                        // Parse the URL
                        val uri = url.toUri()

                        if (uri.queryParameterNames.contains("error")) {
                            val error = uri.getQueryParameter("error")

                            if (error == "notauthorise") {
                                this@WebViewActivity.onBackPressedDispatcher.onBackPressed()
                            }
                        }

                        // Only URLs that carry a device parameter go on to the code and state
                        // check below, which has the same outcome as the redirect branch above.
                        if (uri.queryParameterNames.contains("device")) {
                            val device = uri.getQueryParameter("device")

                            // The match is case-sensitive, and the return stops the code check
                            // below from also running after the screen has been closed.
                            if (device?.contains(other = "notauthorise", ignoreCase = false) == true) {
                                this@WebViewActivity.onBackPressedDispatcher.onBackPressed()
                                return
                            }

                            // Extract query parameters
                            val code = uri.getQueryParameter("code")
                            val state = uri.getQueryParameter("state")

                            if (code != null) {
                                loginViewModel.signIn(
                                    authorizationCode = code,
                                    clientId = state
                                )
                            } else {
                                this@WebViewActivity.onBackPressedDispatcher.onBackPressed()
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // This is read before loadUrl, so the client above already sees the redirect URL on the
        // first page start.
        this.loginRedirectUrl = this.intent?.getStringExtra("evtetix-login-redirect-url")
        // With no target URL nothing is loaded, and a Runnable posted to the current looper
        // finishes the activity after 1000 ms.
        this.intent?.getStringExtra("target-url")?.let { (this.binding.webView as WebView).loadUrl(it) } ?: run {
            //Finish after 1 second
            try {
                Looper.myLooper()?.let { looper ->
                    Handler(looper).postDelayed(object : Runnable {
                        override fun run() {
                            finish()
                        }

                    }, 1000)
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

    }
}
