/*
 * Covers the EPUB reader's tools on a freshly opened borrowed title: bookmarks, read aloud,
 * footnotes and search. A reader is opened before each test. Page positions are reported to it by
 * calling onPageChanged, and the web view's or speech engine's callbacks are fired by hand where
 * Robolectric does not fire them. Bookmark changes land asynchronously, so the tests poll the view
 * model until the list changes.
 */
package th.or.evtetix.tkread.readers

import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.extensions2.currentPageFragment
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import footnote.FootnoteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.testing.StubApp

/** The EPUB reader's tools: bookmarks, read aloud, footnotes and search. */
@RunWith(RobolectricTestRunner::class)
class EpubToolsTest {

    @get:Rule
    val app = StubApp.Session(signIn = true, reset = ReaderBooks::forgetState)

    private lateinit var reader: EpubActivity

    @Before
    fun open() {
        // This runs before each test, so every test gets its own reader on a new borrowed copy.
        reader = ReaderBooks.open(ReaderBooks.borrowAndDownload("ebook", "e-1")).last() as EpubActivity
    }

    /**
     * The LiveData may not have a value yet, and that case is read as no bookmarks.
     */
    private fun bookmarks() = reader.epubBookmarkVm.bookmarks.value ?: emptyList()

    @Test
    fun e6_bookmarkIsToggledListedJumpedToAndDeleted() {
        // on page 2 of 4 of chapter 1
        reader.onPageChanged(reader.baseUrl + reader.currentHref(), 2, 4)
        reader.findViewById<View>(R.id.bookmark).performClick()
        // The bookmark is saved off the main thread, so the test idles until it appears rather
        // than for a fixed count.
        StubApp.idleUntil { bookmarks().isNotEmpty() }
        val saved = bookmarks().single()
        assertEquals("/OEBPS/chapter1.xhtml", saved.resourceHref)
        // Page 2 of 4 is expected to be stored as progression 0.25, that is (2 − 1) / 4.
        assertEquals(0.25f, saved.progression)

        reader.bookmarkButton!!.performClick()
        StubApp.idle(2)
        assertNotNull(reader.bookmarkFragment)

        // from another chapter, the bookmark brings the reader back to its chapter
        reader.onTocItemSelected("/OEBPS/chapter3.xhtml")
        StubApp.idle(2)
        reader.onBookmarkSelected(saved)
        StubApp.idle(2)
        // Chapter 1 is the first item of the reading order, so the jump lands on pager item 0.
        assertEquals(0, reader.resourcePager.currentItem)

        reader.onPageChanged(reader.baseUrl + reader.currentHref(), 2, 4)
        // A second press on the same page toggles the bookmark off.
        reader.findViewById<View>(R.id.bookmark).performClick()
        StubApp.idleUntil { bookmarks().isEmpty() }
        assertTrue(bookmarks().isEmpty())
    }

    @Test
    fun e7_readAloudRecordsTheNextChapterWithTheSpeechEngine() {
        // the device's speech engine has an English voice
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale("en"))
        reader.ttsButton!!.performClick()
        StubApp.idle(2)
        val sheet = reader.supportFragmentManager.findFragmentByTag("epubTtsBottomSheet") as DialogFragment
        assertTrue(sheet.dialog!!.isShowing)

        sheet.dialog!!.findViewById<View>(R.id.next_button).performClick()
        // the engine reports that it has started, as a device's does (Robolectric's never calls back)
        StubApp.idleUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(TextToSpeech.SUCCESS)
        StubApp.idle(5)
        // Reading aloud is checked by the text and file handed to synthesizeToFile, with text from
        // chapter 2 and a file name that starts with "tts_".
        assertTrue(speech.lastSynthesizeToFileText.contains("Chapter 2"))
        assertTrue(speech.lastSynthesizeToFile.name.startsWith("tts_"))
    }

    @Test
    fun e8_footnoteThePageReportsIsShown() {
        // the page script's call, on a web view thread
        Thread { reader.showFootnotePopup("Note 1", "A lantern is a lamp with a cover.") }.apply { start(); join() }
        StubApp.idle(2)

        val note = reader.footnoteFragment!!
        assertTrue(note is FootnoteFragment && note.isAdded)
        assertTrue(StubApp.visibleTexts(note.requireView()).containsAll(listOf("Note 1", "A lantern is a lamp with a cover.")))
    }

    @Test
    fun e9_searchWithNoMatchSaysSo() {
        reader.searchButton!!.performClick()
        StubApp.idle(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText("dragon")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StubApp.idle(1)

        val page = shadowOf(reader.currentPageFragment!!.webView)
        // Search is sent to the page as a window.find call on the typed text.
        assertEquals("window.find('dragon')", page.lastEvaluatedJavascript)
        // the platform's web view answers that the text is not on the page
        page.lastEvaluatedJavascriptCallback.onReceiveValue("false")
        StubApp.idle(1)
        // A "false" answer from the page is expected to end in a toast that names the searched
        // text.
        assertEquals("ไม่พบ \"dragon\"", ShadowToast.getTextOfLatestToast())
    }

    /**
     * This is a depth-first search in child order and returns the first EditText, or null when
     * there is none.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
