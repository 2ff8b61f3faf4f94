/*
 * Checks the gates the app sets before and around sign-in: a guest can reach the main screen but
 * is refused a borrow, a found root-manager package or an emulator build blocks onboarding with a
 * dialog, and a wrong emulator passcode grants no bypass. It also checks push-token handling,
 * where the launcher's token request fails offline and a token handed to FcmService later is
 * stored and posted to the server session. onboarding() follows the launcher intent to its final
 * OnboardingActivity, and each test sets the Build tags and hardware that choose which gate
 * applies.
 */
package th.or.evtetix.tkread.start

import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.content.model.ContentModel
import app.preferences.AppPreferences
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.services.FcmService
import th.or.evtetix.tkread.testing.StubApp

/** Guest gates, device-integrity gates, push token registration. */
@RunWith(RobolectricTestRunner::class)
class GatesTest {

    @get:Rule
    val stub = StubApp.Session()

    /**
     * Follows the whole chain of activities the launcher starts and expects the last one to be
     * onboarding.
     */
    private fun onboarding(): OnboardingActivity = StubApp.follow(StubApp.launcherIntent()).last() as OnboardingActivity

    @Test
    fun guestBrowsesButMustSignInToBorrow() {
        // the test host looks rooted to RootBeer (su on its PATH): the root gate's own test-keys exemption
        ShadowBuild.setTags("test-keys")
        val onboarding = onboarding()
        // The footer button continues as a guest; the main screen built from it must see the guest
        // flag set in preferences.
        onboarding.binding.footerButton.performClick()
        val main = StubApp.follow(shadowOf(onboarding).nextStartedActivity, max = 1).single() as MainActivity
        assertTrue(AppPreferences.isGuestUser())

        // Asking to act on a title as a guest produces the login-required toast instead of a
        // borrow.
        main.onItemActionSelected(ContentModel(contentId = "e-1", contentType = "ebook", title = "The River Lantern"), null)
        StubApp.idle(2)
        assertEquals(main.getString(R.string.login_required), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rootManagerAppBlocksOnboarding() {
        ShadowBuild.setTags("release-keys")
        val app = RuntimeEnvironment.getApplication()
        // Marks a root-manager package as installed in the shadow package manager; with
        // release-keys tags onboarding then shows a blocking alert, and accepting it finishes the
        // screen.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        val onboarding = onboarding()

        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(1)
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun emulatorWarningKeepsAWrongPasscodeOut() {
        ShadowBuild.setTags("test-keys")
        // With this hardware value and test-keys tags, the launcher shows a warning dialog instead
        // of continuing.
        ShadowBuild.setHardware("ranchu")
        onboarding()
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.isShowing)

        // Every fourth tap on the message opens the passcode prompt
        val message = warning.findViewById<TextView>(R.id.app_message_dialog_message)
        // Four taps reach the fourth tap, which opens the passcode prompt.
        repeat(4) { message.performClick() }
        val prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<EditText>(R.id.edit_emulator_password).setText("000000")
        prompt.findViewById<TextView>(R.id.text_password_submit).performClick()

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_password_message), ShadowToast.getTextOfLatestToast())
        assertTrue(prompt.isShowing)
        assertTrue(warning.isShowing)
        // A wrong passcode shows a toast, leaves both dialogs open, and stores no bypass time; the
        // preference stays at its default of 0.
        assertEquals(0L, AppPreferences.preferences.getLong("pref_emulator_bypass_until", 0L))
    }

    @Test
    fun pushTokenRequestFailsOfflineAndANewTokenIsPosted() {
        // The launcher asks Firebase for the push token; offline the request fails and nothing is stored
        ShadowBuild.setTags("test-keys")
        onboarding()
        val task = FirebaseMessaging.getInstance().token
        var waited = 0
        // Waits for the token task for at most 60 idle rounds; the following assertion fails if it
        // has still not completed.
        while (!task.isComplete && waited++ < 60) StubApp.idle(1)
        assertTrue(task.isComplete)
        assertFalse(task.isSuccessful)
        assertEquals("", AppPreferences.getString("pref_notification_token"))

        // A token the messaging service hands over later is stored and posted for this device
        StubApp.signIn()
        // Builds the service and calls onNewToken directly, as the messaging library would, after
        // sign-in so the token can be attached to the member's single session.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("push-token-1")
        StubApp.idle(3)
        assertEquals("push-token-1", AppPreferences.getString("pref_notification_token"))
        val session = stub.server.library().sessionsOf("m-1001").single()
        assertEquals("push-token-1", session.get("notificationToken").asString)
    }
}
