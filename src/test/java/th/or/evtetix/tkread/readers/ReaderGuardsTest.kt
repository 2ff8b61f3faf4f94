/*
 * Checks the guards every open book keeps. Both EPUB and PDF readers set the secure window flag,
 * and an idle reader shows a countdown dialog after an hour with no touch, then finishes. A
 * licence whose expiry has passed closes the reader as it opens. Time is moved forward by idling
 * the main looper for set durations, not by waiting in real time.
 */
package th.or.evtetix.tkread.readers

import android.os.Looper
import android.view.WindowManager
import com.melnetec.ebookreader.epub.EpubActivity
import com.melnetec.ebookreader.pdf.PdfActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.testing.StubApp
import java.time.Duration

/** The guards of an open book: screenshots blocked, an idle book closed, an expired book not opened. */
@RunWith(RobolectricTestRunner::class)
class ReaderGuardsTest {

    @get:Rule
    val app = StubApp.Session(signIn = true, reset = ReaderBooks::forgetState)

    @Test
    fun x1_screenIsSecureAndAnIdleBookClosesAfterTheCountdown() {
        val reader = ReaderBooks.open(ReaderBooks.borrowAndDownload("ebook", "e-1")).last() as EpubActivity
        assertTrue(reader.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        // an hour with no touch: the closing countdown shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The countdown dialog is recognised by the prefix of its text.
        assertTrue(StubApp.visibleTexts(dialog.window!!.decorView).any { it.startsWith("ปิด (") })
        assertFalse(reader.isFinishing)

        // The test expects the countdown to run out within the further 21 seconds, closing the
        // dialog and then the reader.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertFalse(dialog.isShowing)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun x1_anIdlePdfClosesAfterItsCountdown() {
        val reader = ReaderBooks.open(ReaderBooks.borrowAndDownload("ebook", "e-4")).last() as PdfActivity
        assertTrue(reader.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(StubApp.visibleTexts(dialog.window!!.decorView).any { it.startsWith("ปิด (") })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertFalse(dialog.isShowing)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun anExpiredLicenceClosesTheBook() {
        val licence = ReaderBooks.borrowAndDownload("ebook", "e-1")
        // the rental ran out while the book stayed on the device
        ReaderBooks.io { ReaderBooks.dao.updateExpireDate(System.currentTimeMillis() / 1000 - 60, licence.licenseId) }

        val reader = ReaderBooks.open(ReaderBooks.io { ReaderBooks.dao.getLicense(licence.licenseId) }).last()
        assertTrue(reader is EpubActivity)
        // The reader is still started, but it finishes right away and shows the expiry toast.
        assertTrue(reader.isFinishing)
        assertEquals("หนังสือหมดอายุแล้ว", ShadowToast.getTextOfLatestToast())
    }
}
