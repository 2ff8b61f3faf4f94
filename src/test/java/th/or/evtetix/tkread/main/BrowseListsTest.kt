package th.or.evtetix.tkread.main

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.reader.createProgressApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentAllContentTypeActivity
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/** The filtered search result list and a writer's content by type, both from MainActivity's search tab. */
@RunWith(RobolectricTestRunner::class)
class BrowseListsTest {
    @get:Rule
    val app = StubApp.Session()

    @Before
    fun signIn() {
        MainScreens.signedInMember()
    }

    private fun search(main: MainActivity, keyword: String) {
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_search)!!.performClick()
        StubApp.idle(3)
        main.findViewById<EditText>(R.id.search_input).setText(keyword)
        main.findViewById<View>(R.id.search_btn).performClick()
        StubApp.idle(4)
    }

    @Test
    fun seeAllOnASearchSectionListsTheKeywordsMatches() {
        val main = MainScreens.startMain()
        // "e" is in every e-book's title, and in both magazines'
        search(main, "e")
        var section = MainScreens.find(main.window.decorView, "E-books")!!
        while (section.findViewById<View>(R.id.recyclerView_Section_btn)?.isShown != true) section = section.parent as View
        section.findViewById<View>(R.id.recyclerView_Section_btn).performClick()
        StubApp.idle(2)

        val intent = MainScreens.next(main)!!
        assertEquals("STYLE_SEARCH_BOOK_WITH_FILTER", intent.getStringExtra("page-key-segment-type"))
        val list = StubApp.follow(intent).single() as FilteredSearchResultActivity
        // the keyword's e-books as the stub finds them (its magazines match too, but are another type)
        val titles = listOf("The River Lantern", "Stars over Chiang Mai", "Small Lives", "Harbour Stories")
        assertEquals(titles, list.fragment.items.map { it.title })
        val texts = MainScreens.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("e") + titles.take(3)))

        // the member hearts the first title, which was no favourite yet: it reaches the member's favourites
        MainScreens.find(list.window.decorView, "OFF")!!.performClick()
        val favourites = { runBlocking { createProgressApi().fetchFavorites(20, null).body()?.data?.favorite.orEmpty().map { it?.contentId } } }
        StubApp.idleUntil { "e-1" in favourites() }
        assertTrue(favourites().toString(), "e-1" in favourites())
    }

    @Test
    fun writerFoundBySearchOpensTheirContentByType() {
        val main = MainScreens.startMain()
        search(main, "Anong")
        MainScreens.click(main, "Anong Srisuk")
        val screen = StubApp.follow(MainScreens.next(main)!!).single() as ContentAllContentTypeActivity
        // one section per content type the writer has (an e-book and an audiobook), so no list opens by itself
        val sections = screen.findViewById<RecyclerView>(R.id.recycler_view_list)
        assertEquals(2, sections.adapter!!.itemCount)
        val texts = MainScreens.texts(screen)
        assertTrue(texts.toString(), texts.containsAll(listOf("Anong Srisuk", "E-books", "The River Lantern")))
        assertFalse(texts.toString(), texts.contains("Stars over Chiang Mai"))
        sections.scrollToPosition(1)
        StubApp.idle(1)
        assertTrue(MainScreens.texts(screen).containsAll(listOf("Audiobooks", "The Clever Rabbit")))
        // back up, a title's row opens its details page, with its section's ids to page through
        sections.scrollToPosition(0)
        StubApp.idleUntil { MainScreens.find(sections, "The River Lantern") != null }
        MainScreens.click(screen, "The River Lantern")
        val details = MainScreens.next(screen)!!
        assertEquals(BookDetailsActivity::class.java.name, details.component!!.className)
        assertTrue(details.getStringArrayListExtra("key-preset-content-id")!!.contains("e-1"))
    }
}
