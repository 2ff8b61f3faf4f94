/*
 * Checks that when a returned e-book frees a copy, the member waiting for it gets a push whose
 * first button borrows it. napat returns e-3, and kanya's server view must then read
 * WaitingListed. A data-only message carrying kanya's licence goes straight to
 * FcmService.onMessageReceived, and the notification's first action intent is fired. After idling
 * so the receiver and its queued worker can run, the test expects a Rented status, a toast naming
 * the title and no notification 1 left.
 */
package th.or.evtetix.tkread.details

import android.app.NotificationManager
import android.content.Context
import androidx.startup.InitializationProvider
import app.services.createMemberApi
import app.request.ReturnLicenseRequestBody
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.services.FcmService
import th.or.evtetix.tkread.testing.StubApp

/** The waiting-list push, its notification buttons, the receiver and the worker it queues. */
@RunWith(RobolectricTestRunner::class)
class WaitingListPushTest {

    @get:Rule
    val app = StubApp.Session()

    @Before
    fun startWorkManager() {
        // WorkManager starts from androidx.startup's provider, as Android creates it with the app.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "th.or.evtetix.tkread.androidx-startup")
    }

    @Test
    fun borrowFromTheNotification() {
        // napat returns Small Lives (e-3): kanya, first on its waiting list, may borrow it now.
        StubApp.signIn("napat", "secret2")
        // returnLicense names the exact licence to give back, so napat's own licence id is read
        // from napat's server view first.
        val napatCopy = DetailsKit.serverView("ebook", "e-3").licenseId
        runBlocking { createMemberApi().returnLicense(ReturnLicenseRequestBody("ebook", "e-3", "Rent", napatCopy)) }
        StubApp.signIn("kanya", "secret3")
        val booking = DetailsKit.serverView("ebook", "e-3")
        // This is a precondition: if the return did not move kanya to WaitingListed, the push
        // below would have nothing to borrow.
        assertEquals("WaitingListed", booking.rentalStatus)

        // licenseUID comes from kanya's booking, so the borrow acts on that licence. The !! fails
        // the test if the server view carries no licence id.
        val message = RemoteMessage.Builder("fcm@tkread").setData(mapOf(
            "type" to "WaitingList", "title" to "Your reserved title is ready", "body" to "Small Lives can be borrowed now",
            "contentUID" to "e-3", "contentType" to "ebook", "licenseUID" to booking.licenseId!!, "licenseType" to "Rent")).build()
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(message)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // getNotification answers null when nothing is posted under id 1, so this also fails if
        // the service posted no notification.
        val notification = shadowOf(manager).getNotification(1)
        println("actions: " + notification.actions.map { it.title })
        // Index 0 is taken to be the borrow button, so any change to the action order breaks this
        // test.
        notification.actions[0].actionIntent.send()
        StubApp.idle(6)
        println("toast: " + ShadowToast.getTextOfLatestToast())
        assertEquals("Rented", DetailsKit.serverView("ebook", "e-3").rentalStatus)
        assertEquals("You have borrowed Small Lives", ShadowToast.getTextOfLatestToast())
        // A null here shows the notification was cancelled once the borrow went through.
        assertEquals(null, shadowOf(manager).getNotification(1))
    }
}
