package th.or.evtetix.tkread.testing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.preferences.AppPreferences
import app.reader.createApi
import app.request.SignInRequestBody
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.time.Duration

/**
 * Test support: the stub server on a free loopback port with the settings that point the app's
 * native stand-in at it, Firebase's start-up provider (Android creates it, Robolectric leaves it to
 * the test), a member signed in the way the login web page does it, and activities followed from an
 * intent the way Android starts them.
 */
object StubApp {

    /** `@get:Rule val app = StubApp.Session(signIn = true)`: a fresh stub server (`app.server`) per test, started (and signed in) before the class's @Before, stopped after its @After; [reset] runs before the start and before the stop. */
    class Session(private val signIn: Boolean = false, private val reset: () -> Unit = {}) : ExternalResource() {
        lateinit var server: StubServer
            private set

        override fun before() {
            reset()
            server = start()
            if (signIn) signIn()
        }

        override fun after() {
            reset()
            server.stop()
        }
    }

    /** Starts a fresh stub server (seeded from stubs/server/seed.json) with no session stored. */
    fun start(): StubServer {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "th.or.evtetix.tkread.firebaseinitprovider")
        val server = StubServer(StubServer.defaultSeed(), 0).start()
        System.setProperty("tkread.apiBaseUrl", server.baseUrl())
        System.setProperty("tkread.rootKey", server.rootKey())
        System.setProperty("tkread.bookKey", server.bookKey())
        AppPreferences.putString("pref_access_token", "")
        return server
    }

    /** The web sign-in page, then the app's own signIn; the member token is stored as the app stores it. */
    fun signIn(username: String = "reader", password: String = "secret1"): String = runBlocking {
        val url = createApi().getSignInUrl().body()!!.data!!
        val form = FormBody.Builder().add("state", url.state!!).add("username", username).add("password", password).build()
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(url.authorizeUrl!!).post(form).build()).execute()
            .use { it.header("Location")!!.toHttpUrl() }
        val body = SignInRequestBody(null, redirect.queryParameter("state"), redirect.queryParameter("code"))
        val member = createApi().signIn(body).body()!!.data!!
        AppPreferences.putString("pref_access_token", member.userToken!!)
        member.userToken!!
    }

    /**
     * The user's part on the server's web sign-in page: the form at [authorizeUrl] posted with the
     * credentials; the URL the page redirects to (the app's redirect URL with code and state).
     */
    fun webSignInRedirect(authorizeUrl: String, username: String = "reader", password: String = "secret1"): String {
        val state = authorizeUrl.toHttpUrl().queryParameter("state")!!
        val form = FormBody.Builder().add("state", state).add("username", username).add("password", password).build()
        return OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(authorizeUrl).post(form).build()).execute()
            .use { it.header("Location")!! }
    }

    /** Lets the main looper run for the given time (delays, LiveData posts), with background work given a moment. */
    fun idle(seconds: Long = 2) = idleUntil(seconds) { false }

    /** Runs the main looper in 100 ms steps, with background work given a moment, until [done] holds or [seconds] pass. */
    fun idleUntil(seconds: Long = 15, done: () -> Boolean) {
        repeat(seconds.toInt() * 10) {
            if (done()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Creates the activity the intent names, then each activity it starts, up to [max]; the last one is on screen. */
    fun follow(start: Intent, max: Int = 10): List<Activity> {
        var intent: Intent? = start
        val started = mutableListOf<Activity>()
        while (intent != null && started.size < max) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            idle(5)
            started += activity
            intent = shadowOf(activity).nextStartedActivity
        }
        return started
    }

    /** The launcher intent resolved through the package manager, as the home screen starts the app. */
    fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.component = ComponentName(info.packageName, info.name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        return intent
    }

    /** The texts a user sees in the view tree. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
