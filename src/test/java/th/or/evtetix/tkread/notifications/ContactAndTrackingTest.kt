/*
 * Reaches the contact and following screens from the settings tab, using SettingsEntry.tap with a
 * menu icon, and checks what they show. Each test passes the started intent to StubApp.follow,
 * expects exactly one activity from it, and reads the visible texts of that activity's window. The
 * rule signs a member in for each test, so the screens load that member's data from the stub.
 */
package th.or.evtetix.tkread.notifications

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.model2.ContactResponse
import com.google.android.material.tabs.TabLayout
import contact.ui.ContactViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.contact.ContactActivity
import th.or.evtetix.tkread.features.main.ContentAllContentTypeActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity
import th.or.evtetix.tkread.testing.StubApp

/** Contact us, and the following screen (TrackingActivity) with its details handler, from the settings menu. */
@RunWith(RobolectricTestRunner::class)
class ContactAndTrackingTest {

    @get:Rule
    val app = StubApp.Session(signIn = true)

    /** The clickable row that shows [text]. */
    private fun rowWithText(view: View, text: String): View? = when {
        // On a TextView whose text matches, this climbs from the view through its parents to the
        // first one with a click listener, which may be the TextView itself. It gives null if none
        // has a listener.
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        // The search is depth-first: children are tried in index order, and the first subtree that
        // yields a row wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rowWithText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun contactUsListsTheLibrarysContacts() {
        // The contact entry is chosen by its drawable id, the same value the menu row passes to
        // onMenuItemClick.
        val intent = SettingsEntry().tap(R.drawable.menu_item_contact)
        val screen = StubApp.follow(intent).single() as ContactActivity
        val texts = StubApp.visibleTexts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Library desk", "Mon-Fri 9:00-17:00, 02-123-4567", "E-mail", "help@library.example.org")))
    }

    @Test
    fun contactListThatReachesTheScreenIsShown() {
        val intent = SettingsEntry().tap(R.drawable.menu_item_contact)
        val screen = StubApp.follow(intent).single() as ContactActivity
        val contact = ContactResponse.Contact("LINE @tkread", null, "Chat")
        // ViewModelProvider with the activity as owner gives back the screen's own
        // ContactViewModel. Setting its contacts LiveData directly shows that the screen draws
        // whatever list arrives.
        ViewModelProvider(screen).get(ContactViewModel::class.java).contacts.value = ContactResponse(status = true, data = ContactResponse.ContactData(listOf(contact)))
        // One idle round lets the observer redraw the list.
        StubApp.idle(1)
        val texts = StubApp.visibleTexts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Chat", "LINE @tkread")))
    }

    @Test
    fun followedWriterOpensAllTheirContent() {
        val intent = SettingsEntry().tap(R.drawable.menu_item_service)
        val screen = StubApp.follow(intent).single() as TrackingActivity
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // The tab labels must equal the second element of each tabSpecs pair, in the same order.
        assertEquals(screen.tabSpecs.map { it.second }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The second tab is selected, where the followed writer's row is expected once it loads.
        tabs.getTabAt(1)!!.select()
        StubApp.idle(3)
        val texts = StubApp.visibleTexts(screen.window.decorView)
        assertTrue(texts.toString(), texts.contains("Anong Srisuk"))

        // A tap on the writer's row loads all of their content; the details handler opens it
        rowWithText(screen.window.decorView, "Anong Srisuk")!!.performClick()
        StubApp.idle(3)
        // The next started intent is read from the activity's shadow, and it must target the
        // all-content screen.
        assertEquals(ContentAllContentTypeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
