/*
 * Drives the main screen under Robolectric to check search and the follow menu. Each test starts
 * from a signed-in member and opens MainActivity through MainScreens. searchTab switches to the
 * search tab and hands back its input field. After each UI action the tests idle the stub for a
 * few rounds, or until a condition holds, so that server replies and LiveData updates land before
 * the assertions read screen texts or view-model fields. The follow test checks the writer lists
 * in the view model and also the follow list the server keeps.
 */
package th.or.evtetix.tkread.main

import android.view.View
import android.widget.EditText
import app.content.model.ContentModel
import app.search2.AutoCompleteFragment
import app.search2.SearchFragment
import app.reader.createProgressApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/** Search (suggestions, a search with no match, an empty keyword) and the follow menu's block and unblock. */
@RunWith(RobolectricTestRunner::class)
class SearchAndFollowTest {
    @get:Rule
    val app = StubApp.Session()

    @Before
    fun signIn() {
        MainScreens.signedInMember()
    }

    /**
     * The idle lets the search fragment's view come up before search_input is looked up in the
     * activity.
     */
    private fun searchTab(main: MainActivity): EditText {
        // The !! makes the test fail at once if the bottom navigation has no search item.
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_search)!!.performClick()
        StubApp.idle(3)
        return main.findViewById(R.id.search_input)
    }

    @Test
    fun typedKeywordShowsSuggestionsFromTheCatalogue() {
        val main = MainScreens.startMain()
        // Suggestions should appear from typing alone, without a press of the search button.
        searchTab(main).setText("River")
        StubApp.idle(3)
        val texts = MainScreens.texts(main)
        // The texts on screen are passed as the assertion message, so a failure shows what was
        // actually visible.
        assertTrue(texts.toString(), texts.containsAll(listOf("The River Lantern", "Rivers of the North")))
        // searched, a result's row opens its details page, with its section's ids to page through
        main.findViewById<View>(R.id.search_btn).performClick()
        // The test waits on a condition rather than a fixed number of rounds, because the result
        // section titled E-books appears only after the search reply arrives.
        StubApp.idleUntil { MainScreens.find(main.window.decorView, "E-books") != null }
        MainScreens.click(main, "The River Lantern")
        // next gives the intent that the row click started; the !! fails the test if nothing was
        // started.
        val details = MainScreens.next(main)!!
        assertEquals(BookDetailsActivity::class.java.name, details.component!!.className)
        // The tapped row's id, e-1, must be both the ContentModel under key-content-details and
        // one entry of the id list under key-preset-content-id.
        assertEquals("e-1", details.getParcelableExtra<ContentModel>("key-content-details")!!.contentId)
        assertTrue(details.getStringArrayListExtra("key-preset-content-id")!!.contains("e-1"))
    }

    @Test
    fun searchWithNoMatchSaysNoResults() {
        val main = MainScreens.startMain()
        // a first keyword's suggestions are on screen; the search with no match takes them away
        searchTab(main).setText("River")
        StubApp.idle(3)
        // The field is looked up again by id, and the keyword with no match replaces the first one
        // before the search.
        main.findViewById<EditText>(R.id.search_input).setText("zzqx")
        main.findViewById<View>(R.id.search_btn).performClick()
        StubApp.idle(5)
        // The view model keeps the searched keyword even when it matches nothing.
        assertEquals("zzqx", main.searchVm.keyword)
        assertTrue(MainScreens.texts(main).contains("No results found"))
        // The cast fails if the current fragment is not SearchFragment. Its lower section must no
        // longer hold AutoCompleteFragment.
        assertFalse((main.currentFragment as SearchFragment).childFragmentManager.findFragmentById(R.id.lower_section_layout) is AutoCompleteFragment)
    }

    @Test
    fun emptyKeywordStartsNoSearch() {
        val main = MainScreens.startMain()
        // The input is left blank before the search button is pressed.
        searchTab(main)
        main.findViewById<View>(R.id.search_btn).performClick()
        StubApp.idle(3)
        // An empty keyword leaves keyword as "" and allResult unset, so no search ran and the
        // no-results text does not appear.
        assertEquals("", main.searchVm.keyword)
        assertNull(main.searchVm.allResult.value)
        assertFalse(MainScreens.texts(main).contains("No results found"))
    }

    @Test
    fun followMenuBlocksThenUnblocksAFollowedWriter() {
        val main = MainScreens.startMain()
        // The member starts with exactly one followed writer, w-1, and the menu below acts on that
        // writer.
        assertEquals(listOf("w-1"), main.memberShelfVm.followedWriters.value!!.map { it.id })
        // This helper reopens the writer's popup through onTitleClicked on each call, so the
        // second call clicks the menu as rebuilt after the block.
        fun menuButton(id: Int) {
            main.onTitleClicked(main.binding.bottomNavigation, "w-1")
            // The application shadow records the most recently shown PopupWindow, and the button
            // is found in its content view.
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
            StubApp.idle(4)
        }
        menuButton(R.id.btnBlock)
        // the server unfollowed and blocked the writer; the menu now offers to unblock it
        assertEquals(listOf("w-1"), main.memberShelfVm.blockedWriters.value!!.map { it.id })
        assertTrue(main.memberShelfVm.followedWriters.value!!.isEmpty())
        // runBlocking is needed because the API is suspending. The server's follow list under the
        // writer key must be empty as well.
        assertTrue(runBlocking { createProgressApi().getFollowByKey("writer").body()!!.data!!.follow!!.isEmpty() })
        // A second press of the same button id lifts the block.
        menuButton(R.id.btnBlock)
        assertTrue(main.memberShelfVm.blockedWriters.value!!.isEmpty())
    }
}
