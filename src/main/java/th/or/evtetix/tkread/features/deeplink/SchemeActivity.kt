/*
 * Entry point for incoming links: it shows a splash screen, resolves the intent through Firebase
 * Dynamic Links and routes to MainActivity. On success, the link's path segments go to
 * handleSegments, which picks a content type from them and forwards the type and id as extras. An
 * absent link or an empty path opens MainActivity plainly, and failures go to
 * DeepLinkFailureHandler. Both routes call finish, so this activity does not stay on the back
 * stack.
 */
package th.or.evtetix.tkread.features.deeplink

import app.files.LoginStatePrefs
import app.notification.FileContentParser
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import links.DeepLinkFailureHandler
import links.DeepLinkSuccessHandler
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity

class SchemeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val splashScreen = installSplashScreen()

        setContentView(R.layout.activity_scheme)

        // The splash stays visible for as long as the given condition reports true.
        splashScreen.setKeepOnScreenCondition(FileContentParser())

        try {
            FirebaseAnalytics.getInstance(this)

            // Both listeners are bound to this activity, so they are removed if it stops before
            // the task completes.
            FirebaseDynamicLinks.getInstance().getDynamicLink(
                intent

            ).addOnSuccessListener(this, DeepLinkSuccessHandler { data ->
                val dynamicUri = data?.link

                if (dynamicUri != null) {
                    // Null segments are dropped; for example, a path of /audioBook/123 yields
                    // [audioBook, 123].
                    val segments = dynamicUri.pathSegments?.filterNotNull()

                    if (segments != null) {
                        if (segments.isNotEmpty()) {
                            this@SchemeActivity.handleSegments(segments)

                        } else {
                            this@SchemeActivity.openMainActivity()
                        }
                    }

                } else {
                    this@SchemeActivity.openMainActivity()
                }
            }).addOnFailureListener(this, DeepLinkFailureHandler(this))

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    internal fun handleSegments(segments: List<String>) {
        // Repeats the caller's emptiness check, so a direct call with an empty list never reaches
        // last(), which would throw NoSuchElementException.
        if (segments.isEmpty()) {
            openMainActivity()
            return
        }

        try {
            // The last path segment is the content id; the type is picked from the known segments
            val contentId = segments.last()

            // Branch order sets priority when several type names appear: for [video, ebook, 42]
            // the video branch wins, with 42 as the id. Matching uses exact, case-sensitive
            // equality, so "Video" falls through to MainActivity.
            when {
                segments.contains("audioBook") -> {
                    openDetails(
                        contentType = "audioBook",
                        contentId = contentId
                    )
                }
                segments.contains("magazine") -> {
                    openDetails(
                        contentType = "magazine",
                        contentId = contentId
                    )
                }
                segments.contains("video") -> {
                    openDetails(
                        contentType = "video",
                        contentId = contentId
                    )
                }
                segments.contains("ebook") -> {
                    openDetails(
                        contentType = "ebook",
                        contentId = contentId
                    )
                }
                else -> {
                    openMainActivity()
                }
            }

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private fun openMainActivity() {
        // Marks the login state as logged in before MainActivity starts.
        LoginStatePrefs.setLoggedIn(true)

        val mainIntent = Intent(this@SchemeActivity, MainActivity::class.java)

        this@SchemeActivity.startActivity(mainIntent)
        this@SchemeActivity.finish()
    }

    private fun openDetails(contentType: String, contentId: String) {
        val mainIntent = Intent(
            this@SchemeActivity, MainActivity::class.java

        )

        val mainExtras = Bundle()
        // The type and id travel as string extras under these two keys, which the receiver must
        // read with the same spelling.
        mainExtras.putString("direct-details-content-type", contentType)
        mainExtras.putString("direct-details-content-id", contentId)

        mainIntent.putExtras(mainExtras)

        this@SchemeActivity.startActivity(mainIntent)
        // Finishing removes this activity, so Back from MainActivity does not return to it.
        this@SchemeActivity.finish()
    }
}
