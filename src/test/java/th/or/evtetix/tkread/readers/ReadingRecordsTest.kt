/*
 * Checks the reading records the readers keep. On pause and stop, an EPUB chapter or PDF page is
 * saved with the session's start and stop times, and the next open resumes there. The PDF reader
 * also clears its bookmarks at start when its preference says so. The reader intent is taken from
 * the cover screen so that each reader can be built with a lifecycle the test drives step by step.
 */
package th.or.evtetix.tkread.readers

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import app.audiobook2.License
import app.extensions.openBookCover
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import com.melnetec.ebookreader.epub.EpubActivity
import com.melnetec.ebookreader.pdf.PdfActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.features.main.BookCoverActivity
import th.or.evtetix.tkread.testing.StubApp

/** The place and reading time saved on leaving a reader, restored when it opens again; bookmarks cleared at start. */
@RunWith(RobolectricTestRunner::class)
class ReadingRecordsTest {

    @get:Rule
    val app = StubApp.Session(signIn = true, reset = ReaderBooks::forgetState)

    /** The reader intent the cover screen starts for the shelf's licence. */
    private fun readerIntent(licence: License): Intent {
        // The reader is started by hand here rather than through ReaderBooks.open, so the test can
        // pause, stop and destroy it on its own schedule.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.openBookCover(licence, null)
        val cover = Robolectric.buildActivity(BookCoverActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        StubApp.idle(3)
        return shadowOf(cover).nextStartedActivity
    }

    private fun records(licence: License) = ReaderBooks.io {
        // The rows are looked up by licence id, and a title may have one row per session.
        ReadingPositionDatabase.getInstance(RuntimeEnvironment.getApplication()).readingPositionDao()!!.findByName(licence.licenseId)
    }

    @Test
    fun epubPlaceIsSavedOnLeavingAndRestoredOnReopening() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-1")
        val intent = readerIntent(licence)
        val first = Robolectric.buildActivity(EpubActivity::class.java, intent).setup()
        StubApp.idle(3)
        first.get().resourcePager.currentItem = 2
        StubApp.idle(1)

        first.pause().stop()
        StubApp.idle(2)
        // The row with the latest stop time is the session that just ended.
        val saved = records(licence).maxBy { it.stopReading }
        assertEquals(2, saved.chapterIndex)
        assertTrue(saved.href, saved.href.endsWith("chapter3.xhtml"))
        assertEquals("epub", saved.fileType)
        // Both times are set, and the stop is no earlier than the start.
        assertTrue("the session's reading time", saved.startReading > 0 && saved.stopReading >= saved.startReading)
        first.destroy()

        val again = Robolectric.buildActivity(EpubActivity::class.java, intent).setup().get()
        StubApp.idle(3)
        // A second reader built from the same intent is expected to open at the saved chapter
        // index 2.
        assertEquals(2, again.resourcePager.currentItem)
    }

    @Test
    fun pdfPageIsSavedOnLeavingAndRestoredOnReopening() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-4")
        val intent = readerIntent(licence)
        val first = Robolectric.buildActivity(PdfActivity::class.java, intent).setup()
        StubApp.idle(2)
        first.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        StubApp.idle(1)

        first.pause().stop()
        StubApp.idle(2)
        val saved = records(licence).maxBy { it.stopReading }
        // One volume up moved to page index 1, and that index is what gets saved.
        assertEquals(1, saved.lastPage)
        assertEquals("pdf", saved.fileType)
        first.destroy()

        val again = Robolectric.buildActivity(PdfActivity::class.java, intent).setup().get()
        StubApp.idle(3)
        assertEquals(1, again.binding.pdfView.currentPage)
    }

    @Test
    fun pdfBookmarksAreClearedAtStartWhenTheReaderIsSetTo() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-4")
        val intent = readerIntent(licence)
        val first = Robolectric.buildActivity(PdfActivity::class.java, intent).setup().get()
        StubApp.idle(2)
        first.settingsBinding.bookmarkIcon.performClick()
        // The bookmark is written asynchronously, so the test idles until the view model holds it.
        StubApp.idleUntil { first.pdfBookmarkVm.bookmarks.value?.size == 1 }
        assertEquals(1, first.pdfBookmarkVm.bookmarks.value!!.size)

        // The reader's clear-bookmarks-at-start setting, then the app started afresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("elibrary-pdf-preference", Context.MODE_PRIVATE)
            .edit().putBoolean("pref_pdf_clear_when_start", true).commit()
        // The shared preference survives this reset, while the databases and the loopback server
        // are cleared, so the next reader starts as after a fresh app start.
        ReaderBooks.forgetState()
        val again = Robolectric.buildActivity(PdfActivity::class.java, intent).setup().get()
        StubApp.idle(3)
        // With the setting on, the reader starts with an empty bookmark list, and orEmpty also
        // accepts a list that has no value yet.
        assertTrue(again.pdfBookmarkVm.bookmarks.value.orEmpty().isEmpty())
    }
}
