/*
 * Checks the EPUB reader on a title borrowed and downloaded through the shelf's own path, then
 * opened from the cover screen. The tests look at the opened publication, at the JavaScript the
 * reader sends to the page web view, at the stored preferences, and at the text the reader's
 * loopback server returns. The state from earlier tests is cleared by the session rule's reset, so
 * each test starts with new databases and no running server.
 */
package th.or.evtetix.tkread.readers

import android.view.KeyEvent
import app.extensions2.currentPageFragment
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import th.or.evtetix.tkread.testing.StubApp

/** The EPUB reader's jobs, each on a borrowed, downloaded title opened from the shelf. */
@RunWith(RobolectricTestRunner::class)
class EpubReaderTest {

    @get:Rule
    val app = StubApp.Session(signIn = true, reset = ReaderBooks::forgetState)

    /**
     * The open follows the chain of started activities, and the last one is the reader.
     */
    private fun openEpub(): EpubActivity = ReaderBooks.open(ReaderBooks.borrowAndDownload("ebook", "e-1")).last() as EpubActivity

    /** The page web view on screen; its rendering is the platform's, the scripts it is sent are the app's. */
    private fun page(reader: EpubActivity): ShadowWebView = shadowOf(reader.currentPageFragment!!.webView)

    /** The text the reader's loopback server hands the page web view for a resource of the book. */
    private fun served(reader: EpubActivity, href: String): String =
        OkHttpClient().newCall(Request.Builder().url(reader.baseUrl + href).build()).execute().use { it.body!!.string() }

    @Test
    fun e1_opensTheDownloadedEpubWithItsKeyAndExpiry() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-1")
        // The licence is kept here so its expiry can be compared with the reader's.
        val reader = ReaderBooks.open(licence).last() as EpubActivity

        assertEquals("The River Lantern", reader.publication.metadata.title())
        assertEquals(3, reader.publication.readingOrder.size)
        assertEquals(licence.expireDate, reader.expireDate)
        assertTrue(reader.checkExpire)
        assertFalse(reader.isFinishing)
        // The first entry of the reading order is loaded from the reader's own base URL.
        assertEquals(reader.baseUrl + "/OEBPS/chapter1.xhtml", page(reader).lastLoadedUrl)
        // the chapter is stored encrypted; the reader's server deciphers it with the licence's key
        assertTrue(served(reader, "/OEBPS/chapter1.xhtml").contains("The lantern drifted past the pier at dusk."))
    }

    @Test
    fun e2_turnsPagesAndShowsWhereTheReaderIs() {
        val reader = openEpub()

        // Volume up moves forward, and the reader sends it to the page as a script call.
        reader.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        StubApp.idle(1)
        assertEquals("scrollRight();", page(reader).lastEvaluatedJavascript)

        // the page reports page 3 of 4 of the chapter
        reader.onPageChanged(reader.baseUrl + reader.currentHref(), 3, 4)
        StubApp.idle(1)
        assertEquals("50%", reader.progressText!!.text.toString())
        assertEquals(3, reader.pageSeekBar!!.progress)
    }

    @Test
    fun e3_largerTextIsStoredAndSentToThePage() {
        val reader = openEpub()

        reader.findViewById<android.view.View>(R.id.settingPageZoomIn).performClick()
        StubApp.idle(1)

        // One zoom-in step is expected to store 200 and to send the same value to the page as a
        // CSS percentage.
        assertEquals(200f, reader.preferences.getFloat("fontSize", 0f))
        assertEquals("setProperty(\"--USER__fontSize\", \"200.0%\");", page(reader).lastEvaluatedJavascript)
    }

    @Test
    fun e4_darkThemeIsAppliedAndStored() {
        val reader = openEpub()

        reader.themeGroup!!.check(R.id.setDarkTheme)
        StubApp.idle(1)

        // The dark theme is stored as appearance 3, and the page is told to use the night
        // appearance.
        assertEquals("setThemeDark", reader.currentTheme)
        assertEquals(3, reader.preferences.getInt("appearance", 0))
        assertEquals("setProperty(\"--USER__appearance\", \"readium-night-on\");", page(reader).lastEvaluatedJavascript)
    }

    @Test
    fun e5_contentsListTheChaptersAndOneIsOpened() {
        val reader = openEpub()

        reader.contentsButton!!.performClick()
        StubApp.idle(2)
        val panel = reader.bookmarkFragment!!.requireView()
        assertTrue(StubApp.visibleTexts(panel).containsAll(listOf("Chapter 1", "Chapter 2", "Chapter 3")))

        // A tap on the "Chapter 3" entry opens the third item of the reading order, which is index
        // 2.
        ReaderBooks.tap(ReaderBooks.viewWithText(panel, "Chapter 3")!!)
        StubApp.idle(2)
        assertEquals(2, reader.resourcePager.currentItem)
        assertEquals("/OEBPS/chapter3.xhtml", reader.currentHref())
    }
}
