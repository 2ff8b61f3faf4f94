package th.or.evtetix.tkread.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.category.subcategory.SubcategoryActivity
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.testing.StubApp

/** Categories and subcategories: the Category tab of MainActivity, a category tap, SubcategoryActivity. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    @get:Rule
    val app = StubApp.Session()

    @Before
    fun signIn() {
        MainScreens.signedInMember()
    }

    @Test
    fun categoryTabListsCategoriesAndOpensSubcategories() {
        val main = MainScreens.startMain()
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_category)!!.performClick()
        StubApp.idle(3)
        val texts = MainScreens.texts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Fiction", "Science")))
        MainScreens.click(main, "Fiction")
        val sub = StubApp.follow(MainScreens.next(main)!!).last()
        StubApp.idle(3)
        assertTrue(sub is SubcategoryActivity)
        val subTexts = MainScreens.texts(sub)
        // a subcategory's cards are its titles and writers (not the category's name); a tap opens the title's page
        assertTrue(subTexts.toString(), subTexts.containsAll(listOf("Novels", "The River Lantern", "Anong Srisuk", "Monsoon Rain", "Chalerm Dee")))
        MainScreens.click(sub, "The River Lantern")
        var details: Intent? = null
        StubApp.idleUntil { MainScreens.next(sub)?.also { details = it } != null }
        assertEquals(BookDetailsActivity::class.java.name, details!!.component!!.className)
        assertEquals("e-1", details!!.getParcelableExtra<ContentModel>("key-content-details")!!.contentId)
    }

    @Test
    fun categoryWithOneSubcategoryOpensItsListEveryTap() {
        val main = MainScreens.startMain()
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_category)!!.performClick()
        StubApp.idle(3)
        MainScreens.click(main, "Audiobooks")
        // the one subcategory's list opens straight away, and a second tap is not dropped
        repeat(2) {
            MainScreens.click(main, "Audio stories")
            val list = StubApp.follow(MainScreens.next(main)!!).single() as ContentListActivity
            assertEquals("subcategory", list.segmentType)
            assertEquals(listOf("The Clever Rabbit"), list.fragment.items.map { it.title })
        }
        // a video in such a list opens its page with its related videos
        MainScreens.click(main, "Videos")
        MainScreens.click(main, "Documentaries")
        val list = StubApp.follow(MainScreens.next(main)!!).single() as ContentListActivity
        StubApp.idleUntil { list.fragment.items.isNotEmpty() }
        assertEquals("Rivers of the North", list.fragment.items.first().title)
        // its rows are covers: the first row (under the filter card) is the first video
        list.fragment.requireView().findViewById<RecyclerView>(R.id.top_rv).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var page: Intent? = null
        StubApp.idleUntil { MainScreens.next(list)?.also { page = it } != null }
        val video = StubApp.follow(page!!).last() as VideoDetailsActivity
        StubApp.idleUntil { MainScreens.find(video.binding.relatedList, "Hills of Nan") != null }
        assertTrue(MainScreens.texts(video).containsAll(listOf("Related videos", "Hills of Nan")))
    }
}
