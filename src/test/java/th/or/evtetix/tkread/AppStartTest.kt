package th.or.evtetix.tkread

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.files.LoginStatePrefs
import app.preferences.AppPreferences
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.features.splash.RoutingActivity
import java.time.Duration

/**
 * The app started the way Android starts it: the launcher intent resolved through the package
 * manager, the activity it names created, and each activity it starts followed, against the stub
 * server. Prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var server: StubServer

    @Before
    fun startStub() {
        // Android creates the manifest's providers when the process starts; Robolectric leaves it to the test
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "th.or.evtetix.tkread.firebaseinitprovider")
        server = StubServer(StubServer.defaultSeed(), 0).start()
        System.setProperty("tkread.apiBaseUrl", server.baseUrl())
        System.setProperty("tkread.rootKey", server.rootKey())
        System.setProperty("tkread.bookKey", server.bookKey())
        // no session
        AppPreferences.putString("pref_access_token", "")
    }

    @After
    fun stopStub() {
        server.stop()
    }

    /** The activities started from the launcher intent, in order; the last one is on screen. */
    private fun launch(): List<Activity> {
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(intent!!, 0)!!.activityInfo
        intent.component = ComponentName(info.packageName, info.name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        val started = mutableListOf<Activity>()
        while (intent != null && started.size < 10) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // the splash and the screens' own delays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            started += activity
            intent = shadowOf(activity).nextStartedActivity
        }
        return started
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printScreen(activity: Activity) {
        println("Screen: ${activity.javaClass.name}")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog:")
            visibleTexts(dialog.window!!.decorView).forEach { println("  $it") }
        }
    }

    @Test
    fun launcherWithoutTokenRoutesToOnboarding() {
        val started = launch()
        printScreen(started.last())

        assertEquals(RoutingActivity::class.java, started.first().javaClass)
        assertTrue(started.first().isFinishing)
        assertEquals(OnboardingActivity::class.java, started.last().javaClass)
        // J1 seeds the default theme and resets the logged-in flag on the way
        assertTrue(AppPreferences.getString("pref_normal_theme_json").contains("\"Primary\":\"#F5333F\""))
        assertEquals(false, LoginStatePrefs.preferences.getBoolean("user-logged-in", true))
    }
}
