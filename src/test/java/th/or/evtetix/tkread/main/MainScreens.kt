package th.or.evtetix.tkread.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.preferences.AppPreferences
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/** The member's start: signed in, the sign-in theme stored, then the launcher followed to MainActivity. */
object MainScreens {

    fun signedInMember() {
        StubApp.signIn()
        // the sign-in answer's theme, stored as LoginViewModel stores it
        AppPreferences.putString("pref_normal_theme_json", StubServer.defaultSeed()["themes"].toString())
        // the member allowed notifications earlier, so MainActivity asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
    }

    fun startMain(): MainActivity {
        val main = StubApp.follow(StubApp.launcherIntent()).last() as MainActivity
        StubApp.idle(3)
        return main
    }

    fun texts(activity: Activity): List<String> = StubApp.visibleTexts(activity.window.decorView)

    /** The shown view with exactly this text, or null. */
    fun find(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text?.toString()?.trim() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the shown view with this text (or its nearest clickable parent), as a finger would. */
    fun click(activity: Activity, text: String) {
        var v: View? = find(activity.window.decorView, text) ?: error("No \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        StubApp.idle(3)
    }

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
