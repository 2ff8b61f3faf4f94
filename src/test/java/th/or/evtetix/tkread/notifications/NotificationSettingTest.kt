/*
 * Opens the notification settings screen from the settings tab. It checks that the three switches
 * match the member's saved settings and that changes are written back. serverSettings reads the
 * settings through the app's own service on every call, so the tests poll it with idleUntil until
 * a write lands. Turning queue reservation off goes through a dialog with yes and no buttons,
 * while new arrival saves on a single click.
 */
package th.or.evtetix.tkread.notifications

import android.app.Dialog
import app.image.createService
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity
import th.or.evtetix.tkread.testing.StubApp

/** The notification settings switches, opened from the settings menu. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingTest {

    @get:Rule
    val app = StubApp.Session(signIn = true)

    /** The member's settings as the server holds them, read through the app's own client. */
    private fun serverSettings() = runBlocking { createService().getNotificationSettings().body()!!.data!!.notificationSetting!! }

    private fun openSettings(): NotificationSettingActivity {
        val intent = SettingsEntry().tap(R.drawable.menu_item_smart)
        return StubApp.follow(intent).single() as NotificationSettingActivity
    }

    private fun NotificationSettingActivity.switch(id: Int) = findViewById<SwitchMaterial>(id)

    @Test
    fun switchesShowAndSaveTheMembersSettings() {
        val screen = openSettings()
        // The screen's title text must be among the visible texts.
        assertTrue(StubApp.visibleTexts(screen.window.decorView).contains("การตั้งค่า"))
        // All three switches start on, matching the member's stored settings.
        assertTrue(screen.switch(R.id.switch_queue_reservation).isChecked)
        assertTrue(screen.switch(R.id.switch_new_arrival).isChecked)
        assertTrue(screen.switch(R.id.switch_reading_reminder).isChecked)

        screen.switch(R.id.switch_new_arrival).performClick()
        // The click writes asynchronously, so the test polls the server until the new arrival flag
        // turns false.
        StubApp.idleUntil { serverSettings().newArrival == false }
        assertEquals(false, serverSettings().newArrival)

        // Turning queue reservation off asks first
        screen.switch(R.id.switch_queue_reservation).performClick()
        val ask = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(StubApp.visibleTexts(ask.window!!.decorView).contains(screen.getString(R.string.setting_queue_reservation_off_title)))
        // The yes button is looked up in the dialog's own views, not the activity's.
        ask.findViewById<android.view.View>(R.id.btn_yes).performClick()
        StubApp.idleUntil { serverSettings().queueReservation == false }
        assertEquals(false, serverSettings().queueReservation)
        // Reading reminder stays true, because each switch changes only its own flag.
        assertEquals(true, serverSettings().readingReminder)
    }

    @Test
    fun decliningToTurnQueueReservationOffKeepsItOn() {
        val screen = openSettings()
        // Tapping the switch to turn it off opens the confirmation dialog.
        screen.switch(R.id.switch_queue_reservation).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<android.view.View>(R.id.btn_no).performClick()
        StubApp.idle(2)
        // After no, the switch reads checked again and the server flag stays true.
        assertTrue(screen.switch(R.id.switch_queue_reservation).isChecked)
        assertEquals(true, serverSettings().queueReservation)
    }
}
