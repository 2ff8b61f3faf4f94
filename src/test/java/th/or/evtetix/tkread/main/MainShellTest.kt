package th.or.evtetix.tkread.main

import android.content.Intent
import android.view.View
import app.content.model.ContentModel
import app.bookshelf.BookshelfFragment
import app.category.CategoryFragment
import app.files.ReviewPrefs
import app.search2.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.SettingsFragment
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/** Main shell, home store, settings menu, review prompt: MainActivity reached from the launcher with a member. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @get:Rule
    val app = StubApp.Session()

    @Before
    fun signIn() {
        MainScreens.signedInMember()
    }

    @Test
    fun launcherReachesHomeStoreWithStubSections() {
        val main = MainScreens.startMain()
        val texts = MainScreens.texts(main)
        // the home's type tabs and the stub's first ebook section with its first title
        assertTrue(texts.toString(), texts.containsAll(listOf("E-books", "Videos", "Recommended", "The River Lantern")))
        // start-up loads open no other screen (the newspaper sections once opened a content list)
        assertNull(MainScreens.next(main))
        assertEquals(View.GONE, main.binding.miniPlayerLayout.visibility)
        // a section's title card opens its page, on the E-books tab and on the Videos tab
        fun opens(title: String): ContentModel? {
            StubApp.idleUntil { MainScreens.find(main.window.decorView, title) != null }
            MainScreens.click(main, title)
            var page: Intent? = null
            StubApp.idleUntil { MainScreens.next(main)?.also { page = it } != null }
            return page?.getParcelableExtra("key-content-details")
        }
        assertEquals("e-1", opens("The River Lantern")!!.contentId)
        MainScreens.click(main, "Videos")
        assertEquals("v-1", opens("Rivers of the North")!!.contentId)
    }

    @Test
    fun bottomNavigationSwapsTheTabs() {
        val main = MainScreens.startMain()
        fun tab(id: Int): Any? {
            main.binding.bottomNavigation.findViewById<View>(id)!!.performClick()
            StubApp.idle(3)
            return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        }
        assertTrue(tab(R.id.menu_category) is CategoryFragment)
        assertTrue(tab(R.id.menu_search) is SearchFragment)
        assertTrue(main.currentFragment is SearchFragment)
        assertTrue(tab(R.id.menu_booked) is BookshelfFragment)
        assertNull(main.currentFragment)
        // The settings menu for a member
        assertTrue(tab(R.id.menu_settings) is SettingsFragment)
        val texts = MainScreens.texts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Member information", "Following", "Change password", "TK Read version 1.5.8")))
        tab(R.id.menu_home)
        assertTrue(MainScreens.texts(main).contains("Recommended"))
    }

    @Test
    fun reviewDueOffStoreShowsNoReviewAndHidesSpinner() {
        // content was used more than a minute ago: onStart asks Play for a review flow, which off a store fails
        ReviewPrefs.preferences.edit().putLong("content-active-timestamp", System.currentTimeMillis() - 120_000L)
            .putLong("user-review-popup-shown", 0L).commit()
        val main = MainScreens.startMain()
        StubApp.idle(3)
        assertEquals(View.GONE, main.binding.loadingProgress.visibility)
        assertEquals(0L, ReviewPrefs.preferences.getLong("user-review-popup-shown", -1L))
        assertEquals(0L, ReviewPrefs.preferences.getLong("content-active-timestamp", -1L))
    }
}
