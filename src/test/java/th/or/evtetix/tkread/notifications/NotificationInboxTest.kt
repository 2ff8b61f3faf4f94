/*
 * Checks the notification inbox against the stub server's state as well as the screen. Screens are
 * reached through SettingsEntry and StubApp.follow. serverNotifications reads the server's list
 * through the app's own service in a blocking call, so the assertions see what the server holds
 * and not only what the list draws. Confirmation dialogs are caught as Robolectric's latest dialog
 * and answered with their positive button. One test switches the stored token between two members
 * so the server creates a notice for the first, then refreshes the list through
 * SwipeRefreshLayout's private listener.
 */
package th.or.evtetix.tkread.notifications

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.image.createService
import app.preferences.AppPreferences
import app.request.ReturnLicenseRequestBody
import app.services.createMemberApi
import app.model2.NotificationResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.details.DetailsKit
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.notification.NotificationActivity
import th.or.evtetix.tkread.testing.StubApp

/** The notification inbox opened from the settings menu: list, read, delete one, delete all. */
@RunWith(RobolectricTestRunner::class)
class NotificationInboxTest {

    @get:Rule
    val stub = StubApp.Session(signIn = true)

    /** The member's notifications as the server holds them, read through the app's own client. */
    private fun serverNotifications(): List<NotificationResponse.Notification2> = runBlocking {
        // filterNotNull drops null entries. The !! fails the test if the body or the list is
        // missing.
        createService().getNotification().body()!!.data!!.notification!!.filterNotNull()
    }

    private fun openInbox(): NotificationActivity {
        val intent = SettingsEntry().tap(R.drawable.menu_item_notification)
        return StubApp.follow(intent).single() as NotificationActivity
    }

    private fun rows(inbox: NotificationActivity) = inbox.findViewById<RecyclerView>(R.id.recycler_view_list)

    /**
     * The cast gives null when no dialog was shown, but throws if the latest dialog is not an
     * AlertDialog.
     */
    private fun latestAlert(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun listsReadsAndDeletesANotification() {
        // The settings menu's Notifications row reads its label, the member's one unread notice as its badge, and opens the inbox
        val entry = SettingsEntry()
        // The row is taken from its view holder, so the settings list must already be laid out.
        // Position 1 is expected to be the Notifications row.
        val row = entry.settings.requireView().findViewById<RecyclerView>(R.id.list_settings).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("Notifications", "1"), StubApp.visibleTexts(row))
        row.performClick()
        StubApp.idle(3)
        // The row click started an intent on the main activity, and follow turns that intent into
        // the single inbox activity.
        val inbox = StubApp.follow(shadowOf(entry.main).nextStartedActivity).single() as NotificationActivity
        val texts = StubApp.visibleTexts(inbox.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("New arrival", "Harbour Stories is in the library")))

        // A tap marks the notification read and opens its content's details
        rows(inbox).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StubApp.idle(3)
        // The server must now report its one notification as read.
        assertEquals(true, serverNotifications().single().read)
        val details = shadowOf(inbox).nextStartedActivity
        assertEquals(BookDetailsActivity::class.java.name, details.component!!.className)

        // The row's delete button asks first, then deletes that one notification
        rows(inbox).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_item_menu).performClick()
        val ask = latestAlert()!!
        // The dialog must show the delete_notification text before it is confirmed.
        assertTrue(StubApp.visibleTexts(ask.window!!.decorView).contains(inbox.getString(R.string.delete_notification)))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(3)
        // The deletion shows on the server and also in the list.
        assertTrue(serverNotifications().isEmpty())
        assertFalse(StubApp.visibleTexts(rows(inbox)).contains("New arrival"))
    }

    @Test
    fun titleTapDeletesAllAfterConfirm() {
        val inbox = openInbox()
        // A tap on the toolbar title triggers delete-all.
        inbox.findViewById<View>(R.id.text_toolbar_title).performClick()
        val ask = latestAlert()!!
        assertTrue(StubApp.visibleTexts(ask.window!!.decorView).contains(inbox.getString(R.string.delete_all_notifications)))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(3)
        assertTrue(serverNotifications().isEmpty())
        // Once everything is deleted, the list shows the no_content text instead of rows.
        assertTrue(StubApp.visibleTexts(rows(inbox)).contains(inbox.getString(R.string.no_content)))
    }

    /** kanya's inbox is empty until napat returns "Small Lives", which she waits for. */
    @Test
    fun pullToRefreshBringsANewNotificationIntoAnEmptyInboxAndKeepsOneRowPerNotification() {
        // The waiting member signs in first, and the token is kept so it can be restored after the
        // other member acts.
        val kanya = StubApp.signIn("kanya", "secret3")
        val inbox = openInbox()
        // Only the no_content text is visible, so the inbox starts empty.
        assertEquals(listOf(inbox.getString(R.string.no_content)), StubApp.visibleTexts(rows(inbox)))
        StubApp.signIn("napat", "secret2")
        // As the other member, e-3 is returned with the licence id from the server's view of the
        // title. This gives the waiting member a notice.
        runBlocking { createMemberApi().returnLicense(ReturnLicenseRequestBody("ebook", "e-3", "Rent", DetailsKit.serverView("ebook", "e-3").licenseId)) }
        // The first member's token is restored, so the refresh loads that member's notifications.
        AppPreferences.putString("pref_access_token", kanya)

        val swipe = inbox.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notifications)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection calls
        // it directly, as a swipe gesture would.
        val onRefresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // The refresh runs twice. After each one the filter keeps only the notice text and the
        // no_content text, and the result must be exactly one notice text. Two copies would mean a
        // duplicated row, and no_content would mean the notice never arrived.
        repeat(2) {
            (onRefresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            StubApp.idle(3)
            assertEquals(listOf("Your reserved title is ready"), StubApp.visibleTexts(rows(inbox)).filter { it == "Your reserved title is ready" || it == inbox.getString(R.string.no_content) })
        }
    }

    /** The mistake: "delete all" with nothing in the inbox asks nothing and sends nothing. */
    @Test
    fun deleteAllWithNothingToDeleteDoesNothing() {
        // Every notification is cleared on the server before the inbox opens, so it starts empty.
        runBlocking { createService().deleteNotification(app.request.DeleteNotificationRequestBody(true)) }
        val inbox = openInbox()
        assertTrue(StubApp.visibleTexts(rows(inbox)).contains(inbox.getString(R.string.no_content)))
        // This is the latest dialog before the tap. The same value afterwards means the tap showed
        // no dialog.
        val before = ShadowDialog.getLatestDialog()
        inbox.findViewById<View>(R.id.text_toolbar_title).performClick()
        StubApp.idle(1)
        assertEquals(before, ShadowDialog.getLatestDialog())
        assertFalse(inbox.isFinishing)
    }
}
