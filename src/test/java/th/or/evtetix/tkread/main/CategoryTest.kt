package th.or.evtetix.tkread.main

import android.view.View
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.category.subcategory.SubcategoryActivity
import th.or.evtetix.tkread.testing.StubApp

/** J15 categories and subcategories: the Category tab of MainActivity, a category tap, SubcategoryActivity. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    private lateinit var server: StubServer

    @Before
    fun startStub() {
        server = StubApp.start()
        MainScreens.signedInMember()
    }

    @After
    fun stopStub() {
        server.stop()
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
        assertTrue(subTexts.toString(), subTexts.containsAll(listOf("Fiction", "Novels")))
    }
}
