/*
 * Feeds FCM data messages straight into FcmService.onMessageReceived. It then inspects what the
 * service posts, through the shadows of the NotificationManager and the application.
 * waitingListMessage builds the RemoteMessage from a Bundle shaped like FCM's delivered extras,
 * and it can leave out any data key to test incomplete pushes. A full message must post
 * notification id 1 with three actions and start MainActivity in a new task. That intent is then
 * used to build the activity, whose dialog leads to the details screen.
 */
package th.or.evtetix.tkread.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.services.FcmService
import th.or.evtetix.tkread.services.NotificationActionReceiver
import th.or.evtetix.tkread.testing.StubApp

/**
 * Receiving a push: a waiting-list data message, as FCM hands it to the service, becomes a system
 * notification with its three actions and opens the main screen, which asks to rent the title.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    @get:Rule
    val stub = StubApp.Session()
    /**
     * As a getter, this reads the current test's application on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // The member signs in before each test, ahead of any push.
        StubApp.signIn("kanya", "secret3")
    }

    /** The extras of the intent FCM delivers for a data message: its own keys and the data keys. */
    private fun waitingListMessage(vararg leaveOut: String) = RemoteMessage(Bundle().apply {
        // FCM's own keys sit in the same bundle as the data keys.
        putString("from", "1234567890")
        putString("google.message_id", "0:1700000000000000%e3")
        putLong("google.sent_time", System.currentTimeMillis())
        // Data keys named in leaveOut are dropped. For example, waitingListMessage("licenseUID")
        // keeps six of the seven data keys, with no licence id.
        mapOf(
            "type" to "WaitingList", "title" to "Your turn", "body" to "Small Lives is ready for you",
            "contentUID" to "e-3", "contentType" to "ebook", "licenseUID" to "L-e3", "licenseType" to "Rent"
        ).filterKeys { it !in leaveOut }.forEach { (k, v) -> putString(k, v) }
    })

    /**
     * The NotificationManager's shadow lists what the service posted.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun waitingListPushPostsActionsAndTheMainScreenAsksToRent() {
        // setupService creates the service and runs its creation, and then the message is handed
        // to it directly.
        Robolectric.setupService(FcmService::class.java).onMessageReceived(waitingListMessage())

        // The service posts under id 1, and the !! fails the test if nothing is there.
        val posted = notifications().getNotification(1)!!
        assertEquals("fcm_channel", posted.channelId)
        assertEquals("Your turn", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Small Lives is ready for you", posted.extras.getString(Notification.EXTRA_TEXT))
        // The three action labels are checked in order, and the first one is borrow.
        assertEquals(listOf("รับสิทธิ์ยืม", "ยกเลิกการจอง", "เลื่อนคิว"), posted.actions.map { it.title.toString() })
        // savedIntent is the intent held inside the action's PendingIntent. Borrow goes to
        // NotificationActionReceiver, carrying the push's licence id.
        val borrow = shadowOf(posted.actions[0].actionIntent).savedIntent
        assertEquals("borrowContent", borrow.action)
        assertEquals(NotificationActionReceiver::class.java.name, borrow.component!!.className)
        assertEquals("L-e3", borrow.getStringExtra("notification_licenseUID"))

        val opened: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // The main screen shows the local "Rent" dialog; its OK opens the title's details
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        StubApp.idle(3)
        // This drains the intents the main screen starts on its own, so the later read returns
        // only the one from the dialog's OK.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // single fails if no alert dialog, or more than one, shows the push title.
        val ask = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .single { StubApp.visibleTexts(it.window!!.decorView).contains("Your turn") }
        assertTrue(StubApp.visibleTexts(ask.window!!.decorView).contains("Small Lives is ready for you"))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(3)
        val details = shadowOf(main).nextStartedActivity
        assertEquals(BookDetailsActivity::class.java.name, details.component!!.className)
    }

    @Test
    fun aPushMissingItsLicenceIsDropped() {
        // Without licenseUID nothing is posted and no activity is started.
        Robolectric.setupService(FcmService::class.java).onMessageReceived(waitingListMessage("licenseUID"))
        assertTrue(notifications().allNotifications.isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
