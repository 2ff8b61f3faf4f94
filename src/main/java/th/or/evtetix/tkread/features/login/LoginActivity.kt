/*
 * Runs sign-in inside a WebView. It connects the LoginViewModel's loading and signInResult
 * LiveData to callbacks that receive this activity, enables JavaScript and DOM storage, installs
 * LoginWebViewClient and loads the start URL from the intent. The redirect URL and devices state
 * from the intent are kept in public fields beside the view model.
 */
package th.or.evtetix.tkread.features.login

import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.ui.callbacks.DeviceResultCallback
import app.ui.callbacks.LoginPodcastCallback
import app.ui.callbacks.LoginViewModel
import app.ui.callbacks.LoginViewModelFactory
import app.ui.callbacks.LoginWebViewClient
import ui.binding.WebProgressBinding

class LoginActivity: BaseActivity() {

    lateinit var binding: WebProgressBinding
    private lateinit var viewModel: LoginViewModel
    var redirectUrl: String? = null
    var devicesState: String? = null

    /** The sign-in view model, as LoginWebViewClient reads it. */
    val loginVm: LoginViewModel
        get() = viewModel

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        binding = WebProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(
            this,
            LoginViewModelFactory()
        )[LoginViewModel::class.java]

        // Both observers are bound to this activity's lifecycle, so their callbacks run only while
        // it is at least started.
        viewModel.loading.observe(
            this,
            ObserverWrapper(LoginPodcastCallback(this, 0))
        )
        viewModel.signInResult.observe(
            this,
            ObserverWrapper(DeviceResultCallback(this, 0))
        )

        (binding.webView as WebView).run {
            settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            // The client is installed before loadUrl below, so it sees the first page load.
            webViewClient = LoginWebViewClient(this@LoginActivity)
        }

        if (intent != null) {
            redirectUrl = intent.getStringExtra("evtetix-login-redirect-url")
            devicesState = intent.getStringExtra("key-devices-state")
            val url = intent.getStringExtra("evtetix-login-url")
            // With no login URL extra, nothing is loaded into the WebView.
            url?.let {
                (binding.webView as WebView).loadUrl(it)
            }
        }
    }
}
