/*
 * Drives the bookshelf's booking tab in MainActivity against the stub server. bookedTab signs in,
 * follows the launcher intent for one activity, builds MainActivity from the intent that activity
 * started, opens the booked menu and moves the pager to its second page, then returns the activity
 * together with the BookedContentFragment found by walking the nested fragment managers. Each test
 * then acts on the screen (the reschedule badge, a refresh) or pushes a response straight into the
 * fragment's view model, and checks visible texts, toasts and the member's waiting-list place on
 * the server.
 */
package th.or.evtetix.tkread.details

import android.content.DialogInterface
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.booking.list.BookedContentFragment
import app.booking.list.RefreshListener
import app.content.model.ContentModel
import app.model2.GetBookingBookShelfResponseModel
import app.preferences.AppPreferences
import app.reader.createProgressApi
import app.request.AddBookingContentRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/** The booking list (the bookshelf's Booking tab) and rescheduling a reservation from it. */
@RunWith(RobolectricTestRunner::class)
class BookingListTest {

    @get:Rule
    val app = StubApp.Session()

    /** The signed-in member's place in the title's waiting list, as the server holds it. */
    private fun place(contentId: String): Int = runBlocking {
        // Asks the server for the booking shelf of whoever holds the current access token; the
        // chain of !! fails the test if any level is missing or the title is not booked.
        val shelf = createProgressApi().getBookingBookShelf(null).body()!!
        shelf.data!!.booking!!.first { it!!.contentId == contentId }!!.waitingQueue!!
    }

    @Test
    fun bookedTabListsReservationsAndReschedulePassesThePlace() {
        // kanya waits first for "Small Lives" (seed); the reader reserves it behind her.
        StubApp.signIn()
        // Made as the default "reader" sign-in, so reader waits behind kanya; bookedTab then signs
        // in as kanya.
        assertTrue(runBlocking { createProgressApi().addBookingContent(AddBookingContentRequestBody("ebook", "e-3")) }.isSuccessful)
        val main = bookedTab("kanya", "secret3").first
        val texts = StubApp.visibleTexts(main.window.decorView)
        println(texts)
        assertTrue(texts.toString(), texts.contains("Small Lives") && texts.contains("1 คิว"))

        // Someone waits behind: the badge offers to pass the place on.
        val badge = main.findViewById<View>(R.id.image_booked_badge)
        // The badge shows because reader waits behind kanya for this title.
        assertEquals(View.VISIBLE, badge.visibility)
        badge.performClick()
        StubApp.idle(1)
        DetailsKit.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Six idle seconds let the reschedule request and the list's reload finish.
        StubApp.idle(6)
        println(StubApp.visibleTexts(main.window.decorView))
        // place() uses the current token, which is kanya's, so 2 means she now waits behind
        // reader.
        assertEquals(2, place("e-3"))
        assertTrue(StubApp.visibleTexts(main.window.decorView).contains("2 คิว"))
    }

    /** The signed-in member's bookshelf on its "จอง" (booking) tab, and that tab's fragment. */
    private fun bookedTab(username: String = "reader", password: String = "secret1"): Pair<MainActivity, BookedContentFragment> {
        StubApp.signIn(username, password)
        // max = 1 stops after the first activity, so MainActivity is built here from the intent
        // that activity started.
        val routing = StubApp.follow(StubApp.launcherIntent(), max = 1).single()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(routing).nextStartedActivity).setup().get()
        // Each call removes one recorded start, so the loop drains whatever MainActivity started
        // during setup.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.menu_booked).performClick()
        StubApp.idle(4)
        // Page index 1 of the pager is the booking tab.
        main.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        StubApp.idle(6)
        // Each step collects the child fragments of the level before; ifEmpty returning null ends
        // the sequence once a level has no children, and flatten then searches every level.
        val fragments = generateSequence(main.supportFragmentManager.fragments) { level -> level.flatMap { it.childFragmentManager.fragments }.ifEmpty { null } }
        return main to fragments.flatten().filterIsInstance<BookedContentFragment>().first()
    }

    @Test
    fun failedRefreshOfTheBookedTabStopsTheSpinnerAndShowsTheServersMessage() {
        val (_, booked) = bookedTab()
        // The session is no longer valid when the member pulls the list to refresh it.
        AppPreferences.putString("pref_access_token", "signed-out")
        booked.binding!!.swipeRefresh.isRefreshing = true
        // The spinner is turned on by hand and the listener called directly, as a pull gesture
        // would do; the failure path must turn it off again.
        RefreshListener(booked).onRefresh()
        StubApp.idle(3)
        assertEquals("The token is not valid", ShadowToast.getTextOfLatestToast())
        assertFalse(booked.binding!!.swipeRefresh.isRefreshing)
    }

    @Test
    fun bookedRowShowsTheItemsSubtitleRatherThanItsCoverFile() {
        val (main, booked) = bookedTab()
        val issue = ContentModel(contentId = "m-9", contentType = "magazine", title = "Travel Monthly", frontCoverWebp = "images/m-9-front.webp",
            displayTitle = ContentModel.DisplayTitle("Travel Monthly", "Issue 06/2024"), rentalStatus = "WaitingListed", waitingQueue = 1)
        // Sets the fragment's shelf directly, skipping the server; the row must show
        // displayTitle's subtitle and not the cover file path.
        booked.bookingVm.shelf.value = GetBookingBookShelfResponseModel(status = true, data = GetBookingBookShelfResponseModel.Data(booking = mutableListOf(issue)))
        StubApp.idle(1)
        val texts = StubApp.visibleTexts(main.window.decorView)
        assertTrue(texts.toString(), texts.contains("Issue 06/2024") && !texts.contains("images/m-9-front.webp"))
    }
}
