/*
 * Checks the following screen, TrackingActivity, reached through the settings entry's service menu
 * item and backed by the stub server. Each test first changes the member's follows through the
 * progress API. It then opens the screen, taps tabs and cards by their shown text, and follows the
 * intents they start to ContentListActivity. followedPublishers reads the follow list back from
 * the server, so an unfollow is checked there as well as on the button. followingTab is the shared
 * setup for the category tests, and assertNovelsList is their shared check.
 */
package th.or.evtetix.tkread.main

import android.widget.Button
import app.reader.createProgressApi
import app.request.FollowRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity
import th.or.evtetix.tkread.notifications.SettingsEntry
import th.or.evtetix.tkread.testing.StubApp

/** Following management: the publishers and categories tabs of TrackingActivity, reached from the settings menu. */
@RunWith(RobolectricTestRunner::class)
class FollowingTest {
    @get:Rule
    val app = StubApp.Session()

    @Before
    fun signIn() {
        MainScreens.signedInMember()
    }

    /**
     * Each !! fails the test on a missing body, data or follow list, rather than reading that as
     * an empty list.
     */
    private fun followedPublishers() = runBlocking { createProgressApi().getFollowByKey("publisher").body()!!.data!!.follow!!.map { it!!.name } }

    @Test
    fun publisherTabUnfollowsAFollowedPublisher() {
        // Following p-1 first makes the publishers tab list it with its button in the followed
        // state.
        runBlocking { createProgressApi().follow(FollowRequestBody(publisherId = "p-1")) }
        // single() asserts that the menu tap started exactly one activity.
        val screen = StubApp.follow(SettingsEntry().tap(R.drawable.menu_item_service)).single() as TrackingActivity
        assertTrue(MainScreens.texts(screen).contains("Riverside Press"))
        val button = screen.findViewById<Button>(R.id.checkBox)
        assertEquals("Remove from list", button.text.toString())
        button.performClick()
        // The wait covers both the server list and the button text, since either one could change
        // before the other.
        StubApp.idleUntil { followedPublishers().isEmpty() && button.text.toString() == "My list" }
        assertEquals(emptyList<String>(), followedPublishers())
        assertEquals("My list", button.text.toString())
    }

    /** The member follows Novels (the server adds its category, Fiction, too) and opens the following screen's tab [tab]. */
    private fun followingTab(tab: String): TrackingActivity {
        // Following a subcategory makes the server add its category too, which is why the
        // categories tab lists Fiction.
        runBlocking { createProgressApi().follow(FollowRequestBody(categoryId = "c-fic", subcategoryId = "s-novel")) }
        val screen = StubApp.follow(SettingsEntry().tap(R.drawable.menu_item_service)).single() as TrackingActivity
        MainScreens.click(screen, tab)
        return screen
    }

    @Test
    fun followedCategoryListsItsSubcategoriesUnderItsName() {
        // The tab's label is passed in Unicode escapes, exactly as the screen shows it.
        val screen = followingTab("\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48")
        MainScreens.click(screen, "Fiction")
        val list = StubApp.follow(MainScreens.next(screen)!!).single() as ContentListActivity
        assertEquals("Fiction", list.binding.headerText.text.toString())
        val texts = MainScreens.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Novels", "Short stories")))
        // a subcategory's card opens that subcategory's list
        MainScreens.click(list, "Novels")
        // last() is used because following the tap's intent can start more than one activity, and
        // the list is the last one.
        assertNovelsList(StubApp.follow(MainScreens.next(list)!!).last() as ContentListActivity)
    }

    /** The Novels subcategory's list: its segment, its title and its two e-books. */
    private fun assertNovelsList(list: ContentListActivity) {
        StubApp.idle(3)
        assertEquals("subcategory", list.segmentType)
        assertEquals("Novels", list.binding.headerText.text.toString())
        // The titles are compared as sets, so the order of the two e-books does not matter.
        assertEquals(setOf("The River Lantern", "Monsoon Rain"), list.fragment.items.map { it.title }.toSet())
    }

    @Test
    fun followedSubcategoryListsItsTitlesAfterAWritersContent() {
        // a followed writer's content first, then the followed subcategory
        val screen = followingTab("\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19/creator")
        MainScreens.click(screen, "Anong Srisuk")
        // This checks only that the writer's tap started something. Taking that intent out of the
        // queue lets the later next() return the subcategory's intent.
        MainScreens.next(screen)!!
        // Switching tabs happens on the same screen, so no intent is consumed here.
        MainScreens.click(screen, "\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48")
        MainScreens.click(screen, "Novels")
        // Novels holds e-books only, so its content-by-type screen opens their list at once
        assertNovelsList(StubApp.follow(MainScreens.next(screen)!!).last() as ContentListActivity)
    }
}
