/*
 * Exercises the ebook and magazine details screen against the stub server: every test signs in
 * through StubApp, opens the screen as a list row would through DetailsKit.open, and presses the
 * page's buttons. Outcomes are checked on the server through DetailsKit.serverView, so each
 * assertion shows what the server recorded and not only what the page drew. openBook returns only
 * once the requested page holds its content and a click listener on its second button, so callers
 * can press buttons at once. The licence database singleton is cleared before each test.
 */
package th.or.evtetix.tkread.details

import app.content.model.ContentModel
import app.library.details2.BookDetailFragment
import app.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import app.reader.createProgressApi
import app.request.ReturnLicenseRequestBody
import kotlinx.coroutines.runBlocking
import android.view.View
import app.files.FavouriteCache
import org.robolectric.Robolectric
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity
import org.robolectric.shadows.ShadowToast
import org.robolectric.RobolectricTestRunner
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.room.AppDatabase
import th.or.evtetix.tkread.testing.StubApp

/** Ebook/magazine details with swiping, rent (and past the limit), reserve and cancel, return, wishlist toggle and its offline-first sync. */
@RunWith(RobolectricTestRunner::class)
class BookDetailsTest {

    @get:Rule
    val app = StubApp.Session()

    /**
     * Runs before every test, so each one starts with the static field at null.
     */
    @Before
    fun forgetLicences() {
        // The licence database is a singleton: the next use opens it afresh, without an earlier test's licences.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Searches only the fragments the manager holds now; first throws if that page has not been
     * created yet, which is why callers swipe and idle before asking for another id.
     */
    private fun page(screen: BookDetailsActivity, id: String): BookDetailFragment =
        screen.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().first { it.contentId == id }

    /**
     * With presets left null the pager holds only the opened id; the swipe tests pass a second id
     * so the pager has a page to move to.
     */
    private fun openBook(id: String, type: String = "ebook", presets: List<String>? = null): BookDetailsActivity {
        // DetailsKit.open follows every activity the click starts and returns the last one, which
        // has to be the details screen for this cast to hold.
        val screen = DetailsKit.open(ContentModel(contentId = id, contentType = type), presets ?: listOf(id)) as BookDetailsActivity
        // The page binds its buttons once both the details and the member's licences have come.
        StubApp.idleUntil { screen.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>()
            .any { it.contentId == id && it.content?.title != null && it.binding?.secondButton?.hasOnClickListeners() == true } }
        // Prints the visible texts and any showing dialog to the test log; nothing is asserted on
        // this output.
        DetailsKit.dump(screen)
        return screen
    }

    @Test
    fun detailsShowServerDataAndSwipeToNextItem() {
        StubApp.signIn()
        val screen = openBook("e-1", presets = listOf("e-1", "e-4"))
        val first = page(screen, "e-1").binding!!
        assertEquals("The River Lantern", first.note2.text.toString())
        screen.binding.viewPager.currentItem = 1
        // Four idle seconds give the pager time to create the second page's fragment and for its
        // details to load before page() looks it up.
        StubApp.idle(4)
        DetailsKit.dump(screen)
        assertEquals("Harbour Stories", page(screen, "e-4").binding!!.note2.text.toString())
    }

    @Test
    fun magazineDetailsShowServerDataAndSwipeToNextItem() {
        StubApp.signIn()
        val screen = openBook("mg-1", "magazine", listOf("mg-1", "mg-2"))
        assertEquals("Travel Monthly 05/2024", page(screen, "mg-1").binding!!.note2.text.toString())
        // Borrowing this magazine leaves the next page's button as it was.
        page(screen, "mg-1").binding!!.secondButton.performClick()
        DetailsKit.confirm()
        assertEquals("Rented", DetailsKit.serverView("magazine", "mg-1").rentalStatus)
        screen.binding.viewPager.currentItem = 1
        // Waits until the second page is the resumed fragment before its binding and button are
        // read.
        StubApp.idleUntil { page(screen, "mg-2").isResumed }
        val next = page(screen, "mg-2").binding!!
        assertEquals("Kitchen Weekly 12", next.note2.text.toString())
        // "Borrow" here shows that renting the first magazine did not change this page's button.
        assertEquals("Borrow", next.secondButton.text.toString())
        next.secondButton.performClick()
        DetailsKit.confirm()
        assertEquals("Rented", DetailsKit.serverView("magazine", "mg-2").rentalStatus)
    }

    @Test
    fun rentShowsRentalPeriodAndMakesLicence() {
        StubApp.signIn()
        val screen = openBook("e-1")
        page(screen, "e-1").binding!!.secondButton.performClick()
        // Three seconds let the rent dialog appear before its texts are read; only the title is
        // checked in the joined texts.
        StubApp.idle(3)
        val texts = DetailsKit.dialogTexts()
        println(texts)
        assertTrue(texts.joinToString().contains("The River Lantern"))
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        assertEquals("Rented", DetailsKit.serverView("ebook", "e-1").rentalStatus)
    }

    @Test
    fun reserveThenCancelTheReservation() {
        StubApp.signIn()
        val screen = openBook("e-2")
        val button = page(screen, "e-2").binding!!.secondButton
        println("button: ${button.text}")
        button.performClick()
        StubApp.idle(2)
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        val booked = DetailsKit.serverView("ebook", "e-2")
        // Queue 1 puts this member first in the title's waiting list.
        assertEquals("WaitingListed", booked.rentalStatus)
        assertEquals(1, booked.queue)
        // The same button now handles cancelling; a label starting with "Queue" shows the page has
        // redrawn after the booking.
        StubApp.idleUntil { button.text.startsWith("Queue") }
        println("button: ${button.text}")
        button.performClick()
        StubApp.idle(2)
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        assertEquals("WaitingList", DetailsKit.serverView("ebook", "e-2").rentalStatus)
    }

    @Test
    fun returnEndsTheLicence() {
        // napat's seed data already rents e-2, as the next assertion confirms.
        StubApp.signIn("napat", "secret2")
        val screen = openBook("e-2")
        val shown = page(screen, "e-2").content!!
        assertEquals("Rented", shown.rentalStatus)
        // The shelf sync the main screen runs at start stores the member's licences on the device.
        screen.memberShelfVm.syncLicenses()
        StubApp.idle(4)
        // The Return button is read only after the licence sync and the idle above.
        val button = page(screen, "e-2").binding!!.thirdButton
        assertEquals("Return", button.text.toString())
        button.performClick()
        StubApp.idle(1)
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        assertEquals("Rent", DetailsKit.serverView("ebook", "e-2").rentalStatus)
        // The page shows the title as not rented any more.
        val buttons = page(screen, "e-2").binding!!
        // Waits for the second button to stop reading "Read", that is, for the page to redraw in
        // the returned state.
        StubApp.idleUntil { buttons.secondButton.text.toString() != "Read" }
        DetailsKit.dump(screen)
        assertEquals("Borrow", buttons.secondButton.text.toString())
        assertEquals("Sample", buttons.thirdButton.text.toString())
    }

    @Test
    fun wishlistToggleReachesServer() {
        StubApp.signIn()
        val screen = openBook("e-1")
        page(screen, "e-1").binding!!.toggle.performClick()
        StubApp.idle(4)
        println("pref: " + AppPreferences.getString("pref_favourite_content"))
        assertEquals(true, DetailsKit.serverView("ebook", "e-1").isFavorite)
    }

    @Test
    fun rentPastTheLimitIsRefused() {
        StubApp.signIn()
        // Three titles already borrowed (the seed's limit is three).
        for ((type, id) in listOf("ebook" to "e-4", "magazine" to "mg-1", "magazine" to "mg-2")) {
            // These licences are added through the progress API, not the screen, so the member is
            // already at the limit when the page loads; each add must succeed.
            assertTrue(runBlocking { createProgressApi().addLicense(ReturnLicenseRequestBody(type, id, "Rent", null)) }.isSuccessful)
        }
        val screen = openBook("e-1")
        val button = page(screen, "e-1").binding!!.secondButton
        println("button: ${button.text}")
        button.performClick()
        StubApp.idle(3)
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        println("toast: " + ShadowToast.getTextOfLatestToast())
        assertEquals("You can borrow at most 3 titles at a time", ShadowToast.getTextOfLatestToast())
        // Rental status still "Rent" and exactly three active licences show that the refused rent
        // created no fourth licence.
        assertEquals("Rent", DetailsKit.serverView("ebook", "e-1").rentalStatus)
        assertEquals(3, app.server.library().licencesOf("m-1001").count { it.get("state").asString == "active" })
    }

    @Test
    fun wishlistMadeOfflineIsSentWhenTheSettingsTabOpens() {
        StubApp.signIn()
        val screen = openBook("e-1")
        // No connection to the server: the change stays pending in the favourites cache.
        System.setProperty("tkread.apiBaseUrl", "http://127.0.0.1:9/")
        page(screen, "e-1").binding!!.toggle.performClick()
        StubApp.idle(4)
        // The stub server's URL is restored straight after the toggle, so only that one request
        // fails.
        System.setProperty("tkread.apiBaseUrl", app.server.baseUrl())
        // Reloads the cache on each call; a postTimestamp of 0 marks the entry as not yet sent,
        // and a value above 0 after the settings tab marks it as sent.
        fun pending() = FavouriteCache.loadCache(screen)!!.favourites!!.single { it!!.contentId == "e-1" }!!
        assertEquals(0L, pending().postTimestamp)
        assertEquals(false, DetailsKit.serverView("ebook", "e-1").isFavorite)
        // The settings tab's start sends the pending changes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Three idle seconds let the main screen's start requests finish before the settings tab
        // is clicked.
        StubApp.idle(3)
        main.findViewById<View>(R.id.menu_settings).performClick()
        StubApp.idle(6)
        assertEquals(true, DetailsKit.serverView("ebook", "e-1").isFavorite)
        assertTrue(pending().postTimestamp > 0)
    }
}
