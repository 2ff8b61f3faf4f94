package th.or.evtetix.tkread.main

import android.os.Parcelable
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.extensions.RentalPrefs
import app.favourite.FavouriteViewModel
import app.preferences.AppPreferences
import app.reader.createProgressApi
import app.request.FavouriteContentRequestBody
import app.sorting.SortingDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.players.Players
import th.or.evtetix.tkread.testing.StubApp

/** The content list (home "See all", a home banner, its sort sheet) and the wishlist list (the settings menu's entry). */
@RunWith(RobolectricTestRunner::class)
class ContentListTest {
    @get:Rule
    val app = StubApp.Session()

    @Before
    fun member() = MainScreens.signedInMember()

    /** Scrolls the list that shows [shown], as a finger would, until [wanted] is on screen; answers its view. */
    private fun scrollTo(main: MainActivity, shown: String, wanted: String): View {
        val root = main.window.decorView
        var list: View = MainScreens.find(root, shown)!!
        while (list !is RecyclerView) list = list.parent as View
        for (i in 0 until 20) {
            MainScreens.find(root, wanted)?.let { return it }
            list.scrollBy(0, 300)
        }
        error("no \"$wanted\": ${MainScreens.texts(main)}")
    }

    /** Scrolls the home list to the section titled [section] and taps its "See all"; answers the list it opens. */
    private fun seeAll(main: MainActivity, section: String): ContentListActivity {
        var row: View = scrollTo(main, "Recommended", section)
        while (row.findViewById<View>(R.id.recyclerView_Section_btn)?.isShown != true) row = row.parent as View
        row.findViewById<View>(R.id.recyclerView_Section_btn).performClick()
        StubApp.idle(1)
        val list = StubApp.follow(MainScreens.next(main)!!).single() as ContentListActivity
        StubApp.idle(3)
        return list
    }

    private fun titles(list: ContentListActivity) = list.fragment.items.map { it.title }

    /** Picks [category] in the list header's category filter; answers the titles the list reloads with. */
    private fun pick(list: ContentListActivity, category: String): List<String?> {
        val spinner = list.findViewById<Spinner>(R.id.spinnerCategory)
        val before = titles(list)
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == category })
        StubApp.idleUntil { list.libraryVm.contentLoading.value != true && titles(list) != before }
        return titles(list)
    }

    @Test
    fun seeAllOnAHomeSectionListsTheStubsSegment() {
        // New arrivals lists the newest first (its first page once came from the member's never-borrowed titles)
        val fresh = seeAll(MainScreens.startMain(), "New arrivals")
        assertEquals("newContent", fresh.segmentType)
        assertEquals(listOf("Harbour Stories", "The River Lantern", "Stars over Chiang Mai", "Small Lives", "Monsoon Rain", "A Cat's Diary"), titles(fresh))
        // its category filter reloads it with that category's titles, and All with every title
        assertEquals(listOf("Stars over Chiang Mai", "Small Lives"), pick(fresh, "Science"))
        assertEquals(6, pick(fresh, fresh.findViewById<Spinner>(R.id.spinnerCategory).adapter.getItem(0).toString()).size)
        val list = seeAll(MainScreens.startMain(), "Popular")
        assertEquals("popular", list.segmentType)
        // the stub's popular e-books, most borrowed and booked first
        assertEquals(listOf("Small Lives", "Stars over Chiang Mai", "The River Lantern", "Harbour Stories", "Monsoon Rain", "A Cat's Diary"), titles(list))
        val texts = MainScreens.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Popular", "Small Lives")))
        // the header's category filter offers the categories the server sent with the page
        val spinner = list.findViewById<Spinner>(R.id.spinnerCategory)
        assertEquals(listOf("Fiction", "Science"), (1 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        // the lucky shelf lists what the member never borrowed
        val lucky = seeAll(MainScreens.startMain(), "Lucky shelf")
        assertEquals("luckyShelf", lucky.segmentType)
        assertEquals(listOf("The River Lantern", "Stars over Chiang Mai", "Small Lives", "Harbour Stories", "Monsoon Rain", "A Cat's Diary"), titles(lucky))
        assertEquals(listOf("Stars over Chiang Mai", "Small Lives"), pick(lucky, "Science"))
        // a content list's section opens that list by its id (the stub's six-title "Book club shelf")
        val club = seeAll(MainScreens.startMain(), "Book club shelf")
        assertEquals("cl-2", club.homeSetId)
        assertEquals(listOf("A Cat's Diary", "Monsoon Rain", "Harbour Stories", "Small Lives", "Stars over Chiang Mai", "The River Lantern"), titles(club))
        assertEquals(listOf("Small Lives", "Stars over Chiang Mai"), pick(club, "Science"))
        // the home's first load shows the stub's banners as a row of cover tiles; the third points at the content list cl-1
        val main = MainScreens.startMain()
        var tile: View = main.window.decorView.findViewById(R.id.imageItemCover)
        while (tile.parent !is RecyclerView) tile = tile.parent as View
        val banners = tile.parent as RecyclerView
        banners.scrollToPosition(2)
        StubApp.idle(1)
        banners.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        StubApp.idle(1)
        val staff = StubApp.follow(MainScreens.next(main)!!).single() as ContentListActivity
        StubApp.idle(3)
        assertEquals("cl-1", staff.homeSetId)
        assertEquals(listOf("The River Lantern", "Harbour Stories"), titles(staff))
        // napat and kanya borrow until no e-book has more than one copy free: the almost-all-borrowed section is full, with its "See all"
        StubApp.signIn("napat", "secret2")
        Players.rent("ebook", "e-4")
        StubApp.signIn("kanya", "secret3")
        listOf("e-1", "e-4", "e-5").forEach { Players.rent("ebook", it) }
        MainScreens.signedInMember()
        val almost = seeAll(MainScreens.startMain(), "Almost all borrowed")
        assertEquals("almostQueue", almost.segmentType)
        assertEquals(listOf("The River Lantern", "Stars over Chiang Mai", "Small Lives", "Harbour Stories", "Monsoon Rain", "A Cat's Diary"), titles(almost))
    }

    @Test
    fun seeAllOnAMagazineSetListsTheSets() {
        val main = MainScreens.startMain()
        MainScreens.click(main, "Magazines")
        val list = seeAll(main, "Weekend Reads")
        assertEquals("STYLE_CATEGORY_BOOK", list.segmentType)
        assertEquals(listOf("Travel Monthly", "Weekend Reads"), titles(list))
        val texts = MainScreens.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Travel Monthly", "Weekend Reads")))
        // a set's row lists that set's magazines
        var row: View = MainScreens.find(list.fragment.requireView(), "Weekend Reads")!!
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        val set = StubApp.follow(MainScreens.next(list)!!).single() as ContentListActivity
        StubApp.idleUntil { set.fragment.items.isNotEmpty() }
        assertEquals("magazineSetContent", set.segmentType)
        assertEquals("ms-3", set.homeSetId)
        assertEquals(listOf("Kitchen Weekly 12", "Travel Monthly 05/2024"), titles(set))
        // a magazine of the set (one the member holds no licence for) opens its details
        var magazine: View = MainScreens.find(set.fragment.requireView(), "Kitchen Weekly 12")!!
        while (!magazine.isClickable) magazine = magazine.parent as View
        magazine.performClick()
        StubApp.idleUntil { shadowOf(set).peekNextStartedActivity() != null }
        val details = MainScreens.next(set)!!
        assertEquals(BookDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("mg-2", details.getParcelableExtra<ContentModel>("key-content-details")!!.contentId)
    }

    @Test
    fun sortSheetStoresTheChoiceAndTheListReloadsSortedByTheServer() {
        val list = seeAll(MainScreens.startMain(), "Popular")
        list.binding.buttonThree.performClick()
        StubApp.idle(2)
        val sheet = list.supportFragmentManager.findFragmentByTag("dialog-filter") as SortingDialogFragment
        val sheetTexts = StubApp.visibleTexts(sheet.dialog!!.window!!.decorView)
        assertTrue(sheetTexts.toString(), sheetTexts.containsAll(listOf("Newest", "Most borrowed", "Title A-Z", "Title Z-A")))
        var row: View = MainScreens.find(sheet.dialog!!.window!!.decorView, "Title A-Z")!!
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        StubApp.idle(3)

        assertEquals(2, AppPreferences.prefs.getInt("pref_store_sorting_key", -1))
        assertEquals("titleAsc", RentalPrefs.getStoreSorting())
        assertEquals(listOf("A Cat's Diary", "Harbour Stories", "Monsoon Rain", "Small Lives", "Stars over Chiang Mai", "The River Lantern"), titles(list))
    }

    @Test
    fun wishlistEntryOfTheSettingsMenuListsTheMembersFavourites() {
        // the member favourites a title (server state), then opens the wishlist from the settings menu
        val added = runBlocking { createProgressApi().addToFavourite(FavouriteContentRequestBody("ebook", "e-1")) }
        assertTrue(added.isSuccessful)
        val main = MainScreens.startMain()
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_settings)!!.performClick()
        StubApp.idle(2)
        scrollTo(main, "Member information", "Wishlist")
        MainScreens.click(main, "Wishlist")
        val list = StubApp.follow(MainScreens.next(main)!!).single() as ContentListActivity
        StubApp.idle(3)

        assertEquals(list.permissionName, list.segmentType)
        assertTrue(titles(list).toString(), titles(list).containsAll(listOf("The River Lantern", "Harbour Stories", "Travel Monthly 05/2024")))
        // the rows are cover tiles (no title text), each with its favourite toggle on
        val texts = MainScreens.texts(list)
        assertEquals(texts.toString(), listOf("Wishlist", "ON", "ON", "ON"), texts.filter { it == "Wishlist" || it == "ON" || it == "OFF" })
    }

    @Test
    fun wishlistAskedTwiceInQuickSuccessionLoadsItsPageOnce() {
        assertTrue(runBlocking { createProgressApi().addToFavourite(FavouriteContentRequestBody("ebook", "e-1")) }.isSuccessful)
        val favourites = FavouriteViewModel()
        val pages = mutableListOf<List<Parcelable>>()
        // Two loads asked for from the main thread, one right after the other, as a fast scroll does.
        favourites.getFavoriteContent(false) { pages += it }
        favourites.getFavoriteContent(false) { pages += it }
        StubApp.idle(3)
        assertEquals(1, pages.size)
    }

    @Test
    fun aHomeRowsHeartShowsWhetherTheTitleIsAFavourite() {
        // the member's favourites (seed): Harbour Stories among the e-books, Small Lives not
        val main = MainScreens.startMain()
        val root = main.window.decorView
        val hearts = mutableMapOf<String, Boolean>()
        fun collect(v: View) {
            if (v.id == R.id.iconHeart && v.isShown) (v.parent as View).findViewById<android.widget.TextView>(R.id.book_name)?.let { hearts[it.text.toString()] = v.isSelected }
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        var list: View = MainScreens.find(root, "Recommended")!!
        while (list !is RecyclerView) list = list.parent as View
        for (i in 0 until 20) { collect(root); list.scrollBy(0, 300) }
        assertEquals(true, hearts["Harbour Stories"])
        assertEquals(false, hearts["Small Lives"])
    }
}
