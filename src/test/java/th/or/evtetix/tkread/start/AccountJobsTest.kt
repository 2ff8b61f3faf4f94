/*
 * Runs the account actions reached from the settings tab of MainActivity against the signed-in
 * stub server: signing out, member information with account deletion, changing the password, and
 * removing another active device. It also covers the OTP screen, opened directly from an intent.
 * tapSettingsRow() opens the tab and clicks a row found by its visible label, and started() checks
 * the activity that tap launched and builds it. Each test then checks the stub server's member and
 * session records, together with local preferences, the licence database, and the book folder.
 */
package th.or.evtetix.tkread.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.audiobook2.License
import app.files.FileUtils
import app.preferences.AppPreferences
import app.ui.popup.TextConfirmDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import settings.SettingsFragment
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity
import th.or.evtetix.tkread.features.information.InformationActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.features.otp.OtpActivity
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import th.or.evtetix.tkread.room.AppDatabase
import th.or.evtetix.tkread.testing.StubApp
import java.io.File

/**
 * The account jobs from the settings tab of the main screen: log out, account information
 * and deletion, change password, active devices; the OTP screen.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @get:Rule
    val app = StubApp.Session(signIn = true)

    /**
     * Follows an explicit MainActivity intent one step and expects that step to produce the main
     * screen itself.
     */
    private fun main(): MainActivity =
        StubApp.follow(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java), max = 1).single() as MainActivity

    /** Opens the settings tab and taps the menu row with [label]. */
    private fun tapSettingsRow(main: MainActivity, label: String) {
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_settings).performClick()
        StubApp.idle(3)
        val settings = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        val list = settings.requireView().findViewById<RecyclerView>(R.id.list_settings)
        // Searches only the list's currently attached children, so rows that are not yet laid out
        // cannot be found until the list scrolls.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { label in StubApp.visibleTexts(it) }
        if (row() == null) {
            // the lower rows are further down the list
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            StubApp.idle(1)
        }
        row()!!.performClick()
        StubApp.idle(3)
    }

    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // The class name is checked before the cast, so a wrong screen fails with a clear
        // assertion rather than a cast error.
        return type.cast(StubApp.follow(intent, max = 1).single())
    }

    @Test
    fun logOutReturnsToOnboardingAndEndsTheSession() {
        val main = main()
        // a borrowed book kept on this device: its licence and its file
        val db = AppDatabase.getDatabase(main, CoroutineScope(Dispatchers.IO))
        // Stores a rented ePub licence for e-1 directly, so logout has a local licence to remove.
        runBlocking(Dispatchers.IO) { db.secondaryDao.saveLicense(License("L-1", "Writer", "ebook", "e-1", "", "", 0L, 4_000_000_000L, 0L, "epub", "rent",
            "The River Lantern", "", "", 0L, 0L, 0f, null)) }
        val book = File(FileUtils.bookFolderPath, "e-1.epub").apply { parentFile!!.mkdirs(); writeText("epub") }
        tapSettingsRow(main, "Sign out")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(5)

        assertEquals(OnboardingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Sign-out clears the access token to an empty string and leaves the member with no
        // sessions on the server.
        assertEquals("", AppPreferences.getString("pref_access_token"))
        assertTrue(app.server.library().sessionsOf("m-1001").isEmpty())
        assertTrue(runBlocking(Dispatchers.IO) { db.secondaryDao.getAllLicenses() }.isEmpty())
        assertFalse(book.exists())
    }

    @Test
    fun accountInformationShowsTheMemberAndDeletesTheAccount() {
        val main = main()
        tapSettingsRow(main, "Member information")
        val info = started(main, InformationActivity::class.java)
        val texts = StubApp.visibleTexts(info.window.decorView)
        assertTrue(texts.containsAll(listOf("reader", "reader@example.org")))

        info.binding.logoutButton.performClick()
        StubApp.idle(2)
        // The deletion dialog is a TextConfirmDialog fragment; the member's current password goes
        // into the view bound as progress, and the view bound as image submits it.
        val confirm = info.supportFragmentManager.fragments.filterIsInstance<TextConfirmDialog>().single()
        (confirm.binding!!.progress as EditText).setText("secret1")
        confirm.binding!!.image.performClick()
        StubApp.idle(5)

        assertTrue(info.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        // Deletion finishes the information screen with RESULT_OK and marks the member as deleted
        // on the server.
        assertTrue(app.server.library().memberOf("m-1001").has("deleted"))
    }

    @Test
    fun changePassword() {
        val main = main()
        tapSettingsRow(main, "Change password")
        val screen = started(main, ChangePasswordActivity::class.java)
        val before = AppPreferences.getString("pref_access_token")
        // The current password goes into passwordInput, and the new password goes into both
        // emailInput and nameInput; the server's stored password must then equal that new value.
        screen.binding.passwordInput.setText("secret1")
        screen.binding.emailInput.setText("newSecret9")
        screen.binding.nameInput.setText("newSecret9")
        screen.binding.submitButton.performClick()
        StubApp.idle(5)

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // A successful change must replace the stored access token with a different one.
        assertNotEquals(before, AppPreferences.getString("pref_access_token"))
        assertEquals("newSecret9", app.server.library().memberOf("m-1001").get("password").asString)
    }

    @Test
    fun activeDevicesListsAndRemovesAnotherDevice() {
        // a second device of the same member, then this one
        StubApp.signIn()
        val main = main()
        tapSettingsRow(main, "Active devices")
        val screen = started(main, ActiveDevicesActivity::class.java)
        StubApp.idle(2)
        val list = screen.binding.list as RecyclerView
        assertEquals(2, list.adapter!!.itemCount)

        // the other device's row has the remove button; this device's row shows "เครื่องนี้" (this device)
        val other = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.btn_item_menu).visibility == View.VISIBLE }
        other.findViewById<View>(R.id.btn_item_menu).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(5)

        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(1, app.server.library().sessionsOf("m-1001").size)
        // The one session left must be the one whose device token equals this device's access
        // token.
        assertEquals(AppPreferences.getString("pref_access_token"), app.server.library().sessionsOf("m-1001").single().get("deviceToken").asString)
    }

    /** No screen in the app opens the OTP screen; it is opened as its extras say, for a change asked for on the web. */
    private fun otpScreen(): OtpActivity {
        // The screen learns the reference code and the email-change token only from its extras;
        // the token comes from the stub server's changeToken for a new email address.
        val intent = Intent(RuntimeEnvironment.getApplication(), OtpActivity::class.java)
            .putExtra("otp-activity-key-ref-code", "R7KQ")
            .putExtra("otp-activity-key-email-token", app.server.library().changeToken("email", "reader.new@example.org"))
        return StubApp.follow(intent, max = 1).single() as OtpActivity
    }

    private fun typeOtp(screen: OtpActivity, code: String) {
        // Fills the six digit fields b to g with one character each, in order, so the code must be
        // at least six characters long.
        listOf(screen.binding.b, screen.binding.c, screen.binding.d, screen.binding.e, screen.binding.f, screen.binding.g)
            .forEachIndexed { i, field -> field.setText(code[i].toString()) }
        StubApp.idle(5)
    }

    @Test
    fun otpChangesTheEmail() {
        val screen = otpScreen()
        assertTrue(StubApp.visibleTexts(screen.window.decorView).any { "R7KQ" in it })
        // The stub server accepts this code, so the screen finishes with RESULT_OK and the
        // member's email becomes the new address.
        typeOtp(screen, "246810")

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("reader.new@example.org", app.server.library().memberOf("m-1001").get("email").asString)
    }

    @Test
    fun wrongOtpKeepsTheEmail() {
        val screen = otpScreen()
        typeOtp(screen, "111111")

        // With a code the server rejects, the screen shows an error toast, stays open, and leaves
        // the email unchanged.
        assertEquals("The OTP is not right", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals("reader@example.org", app.server.library().memberOf("m-1001").get("email").asString)
    }
}
