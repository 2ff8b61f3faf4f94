/*
 * Checks the PDF reader on title e-4, which is borrowed, downloaded and opened the shelf's way.
 * Key presses go through dispatchKeyEvent, and the main looper is idled after each. Results are
 * read from the PDF view's page state, the settings binding's page labels and the bookmark view
 * model. The bookmark list screen is built by hand from the intent the reader started, and its
 * result is handed back the way the platform would.
 */
package th.or.evtetix.tkread.readers

import android.view.KeyEvent
import android.view.WindowManager
import com.melnetec.ebookreader.pdf.PdfActivity
import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.testing.StubApp

/** The PDF reader's jobs on a borrowed, downloaded, password-protected title opened from the shelf. */
@RunWith(RobolectricTestRunner::class)
class PdfReaderTest {

    @get:Rule
    val app = StubApp.Session(signIn = true, reset = ReaderBooks::forgetState)

    private fun openPdf(): PdfActivity = ReaderBooks.open(ReaderBooks.borrowAndDownload("ebook", "e-4")).last() as PdfActivity

    /**
     * Only ACTION_UP is sent, and the single idle lets the page change and its labels settle
     * before the asserts.
     */
    private fun key(reader: PdfActivity, code: Int) {
        reader.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        StubApp.idle(1)
    }

    @Test
    fun p1_opensTheDownloadedPdfWithItsKey() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-4")
        val reader = ReaderBooks.open(licence).last() as PdfActivity
        // The pages are loaded after the reader starts, so one idle round comes before the page
        // count is read.
        StubApp.idle(1)

        assertEquals(2, reader.binding.pdfView.pageCount)
        assertTrue(reader.loadFinished)
        assertEquals("2", reader.settingsBinding.totalPageText.text.toString())
        assertEquals(licence.expireDate, reader.expireDate)
        assertTrue(reader.checkExpireEbook)
        // This bit test on the window flags shows that screenshots are blocked.
        assertTrue(reader.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertFalse(reader.isFinishing)
    }

    @Test
    fun p2_turnsPagesUpToTheLast() {
        val reader = openPdf()

        key(reader, KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals(1, reader.binding.pdfView.currentPage)
        // The page index is 0-based and the label is 1-based, so index 1 shows "2".
        assertEquals("2", reader.settingsBinding.currentPageText.text.toString())

        key(reader, KeyEvent.KEYCODE_VOLUME_UP)
        // On the last page a further volume up leaves the index at 1 and shows a toast instead.
        assertEquals(1, reader.binding.pdfView.currentPage)
        assertEquals("This is the last page", ShadowToast.getTextOfLatestToast())

        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(0, reader.binding.pdfView.currentPage)
    }

    @Test
    fun p3_darkThemeReloadsOnTheSamePage() {
        val reader = openPdf()
        key(reader, KeyEvent.KEYCODE_VOLUME_UP)

        reader.settingsBinding.themeDarkButton.performClick()
        StubApp.idle(1)

        assertEquals(3, reader.activeTheme)
        assertTrue(reader.nightMode)
        // The reload for the dark theme keeps the page that was open, index 1.
        assertEquals(1, reader.binding.pdfView.currentPage)
        assertEquals("setThemeDark", reader.themeKey)
    }

    @Test
    fun p4_bookmarkIsAddedListedJumpedToAndDeleted() {
        val reader = openPdf()
        key(reader, KeyEvent.KEYCODE_VOLUME_UP)
        reader.settingsBinding.bookmarkIcon.performClick()
        // Bookmarks are stored by page index, so the bookmark on the second page is stored as 1.
        StubApp.idleUntil { reader.pdfBookmarkVm.bookmarks.value?.map { it.pageBookmark } == listOf(1) }
        assertEquals(listOf(1), reader.pdfBookmarkVm.bookmarks.value!!.map { it.pageBookmark })
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN)

        reader.settingsBinding.settingsButton.performClick()
        // The settings button starts the bookmark list for a result, and the test builds that list
        // itself from the same intent.
        val request = shadowOf(reader).nextStartedActivityForResult
        val list = Robolectric.buildActivity(PdfBookmarkActivity::class.java, request.intent).setup().get()
        StubApp.idle(2)
        // The row labels the page 1-based, so index 1 appears as "page 2".
        val row = ReaderBooks.viewWithText(list.window.decorView, "page 2")!!
        ReaderBooks.tap(row)
        assertTrue(list.isFinishing)
        // The finished list's result code and intent go back to the reader, which jumps to the
        // bookmarked page.
        shadowOf(reader).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        StubApp.idle(1)
        assertEquals(1, reader.binding.pdfView.currentPage)

        val again = Robolectric.buildActivity(PdfBookmarkActivity::class.java, request.intent).setup().get()
        StubApp.idle(2)
        val holder = again.binding.listView.findViewHolderForAdapterPosition(0) as app.pdfbookmark.BookmarkViewHolder
        // The first row's icon deletes its bookmark, and the reader's view model is polled until
        // its list is empty.
        holder.binding.icon.performClick()
        StubApp.idleUntil { reader.pdfBookmarkVm.bookmarks.value!!.isEmpty() }
        assertTrue(reader.pdfBookmarkVm.bookmarks.value!!.isEmpty())
    }

    @Test
    fun aWrongKeyOpensNoPages() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-4")
        // a licence password that is not the one the file was locked with
        ReaderBooks.io { ReaderBooks.dao.updateLicenseInfo(licence.licenseId, licence.algorithm, "0000000000000000") }

        // The licence is read again from the database, so the open uses the changed password and
        // not the copy returned by borrowAndDownload.
        val reader = ReaderBooks.open(ReaderBooks.io { ReaderBooks.dao.getLicense(licence.licenseId) }).last() as PdfActivity
        StubApp.idle(1)

        // With the wrong password, no pages load and loading never reports finished.
        assertEquals(0, reader.binding.pdfView.pageCount)
        assertFalse(reader.loadFinished)
    }
}
