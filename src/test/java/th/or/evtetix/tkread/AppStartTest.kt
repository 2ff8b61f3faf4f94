package th.or.evtetix.tkread

import android.app.Activity
import android.webkit.WebView
import app.files.LoginStatePrefs
import app.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import th.or.evtetix.tkread.testing.StubApp
import th.or.evtetix.tkread.features.login.LoginActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.features.splash.RoutingActivity

/**
 * The app started the way Android starts it: the launcher intent resolved through the package
 * manager, the activity it names created, and each activity it starts followed, against the stub
 * server. Prints each screen it reaches: onboarding, then the main screen after a sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val app = StubApp.Session()

    /** The activities started from the launcher intent, in order; the last one is on screen. */
    private fun launch(): List<Activity> = StubApp.follow(StubApp.launcherIntent())

    private fun printScreen(activity: Activity) {
        println("Screen: ${activity.javaClass.name}")
        StubApp.visibleTexts(activity.window.decorView).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog:")
            StubApp.visibleTexts(dialog.window!!.decorView).forEach { println("  $it") }
        }
    }

    /**
     * The launcher routes to onboarding; "Sign in" opens the login web page; the user
     * signs in on it and the page redirects to the app's redirect URL; the main screen follows.
     */
    @Test
    fun launcherSignsInThroughOnboardingToMain() {
        // RootBeer takes this host for a rooted device (su on its PATH) and onboarding's root alert
        // would close the app; the build is given the test-keys tags the app's root gate exempts
        ShadowBuild.setTags("test-keys")
        val started = launch()
        printScreen(started.last())
        assertEquals(RoutingActivity::class.java, started.first().javaClass)
        assertTrue(started.first().isFinishing)
        val onboarding = started.last() as OnboardingActivity
        // The start seeds the default theme and resets the logged-in flag on the way
        assertTrue(AppPreferences.getString("pref_normal_theme_json").contains("\"Primary\":\"#F5333F\""))
        assertEquals(false, LoginStatePrefs.preferences.getBoolean("user-logged-in", true))

        onboarding.binding.tintedButton.performClick()
        val forLogin = shadowOf(onboarding).nextStartedActivityForResult
        val login = Robolectric.buildActivity(LoginActivity::class.java, forLogin.intent).setup().get()
        val webView = login.binding.webView as WebView
        val page = shadowOf(webView).lastLoadedUrl
        // The web view then starts loading the page the sign-in form redirects to
        shadowOf(webView).webViewClient.onPageStarted(webView, StubApp.webSignInRedirect(page), null)
        StubApp.idle(5)
        assertEquals(true, LoginStatePrefs.preferences.getBoolean("user-logged-in", false))
        shadowOf(onboarding).receiveResult(forLogin.intent, shadowOf(login).resultCode, null)
        val main = StubApp.follow(shadowOf(login).nextStartedActivity, max = 1).single()
        printScreen(main)

        assertEquals(MainActivity::class.java, main.javaClass)
        assertTrue(login.isFinishing)
        assertTrue(onboarding.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertFalse(AppPreferences.isGuestUser())
        assertEquals(AppPreferences.getString("pref_access_token"), app.server.library().sessionsOf("m-1001").single().get("deviceToken").asString)
    }
}
