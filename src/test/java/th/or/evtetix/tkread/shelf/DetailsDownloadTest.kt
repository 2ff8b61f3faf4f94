/*
 * Drives the title details page under Robolectric, signed in against the stub server, through two
 * download paths. One asks for a sample, which the cover screen then downloads and opens in the
 * EPUB reader. The other re-downloads a rented title whose local file was deleted. Each test opens
 * the page with details(), finds its BookDetailFragment with page(), and then checks the server
 * licence from serverLicence() against the file saved under the licence id and the reader database
 * row.
 */
package th.or.evtetix.tkread.shelf

import android.content.DialogInterface
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.content.model.ContentModel
import app.extensions.openContentDetails
import app.files.FileUtils
import app.library.details2.BookDetailFragment
import com.melnetec.ebookreader.epub.EpubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.BookCoverActivity
import th.or.evtetix.tkread.readers.ReaderBooks
import th.or.evtetix.tkread.testing.StubApp
import java.io.File

/** A sample asked for on a title's details page, a rented title whose file is gone, downloaded from there. */
@RunWith(RobolectricTestRunner::class)
class DetailsDownloadTest {

    /**
     * The rule signs a member in before each test and passes ReaderBooks::forgetState as its
     * reset, so reader-side state from one test does not carry into the next.
     */
    @get:Rule
    val app = StubApp.Session(signIn = true, reset = ReaderBooks::forgetState)

    /**
     * Takes the last of member m-1001's licences for the content id, so when a title has been
     * licensed more than once the newest record is the one the assertions see.
     */
    private fun serverLicence(contentId: String) =
        app.server.library().licencesOf("m-1001").last { it.get("contentUID").asString == contentId }

    /** The details page as a list row opens it. */
    private fun details(contentId: String): BookDetailsActivity {
        // A bare host activity is built only so that it can register an activity-result launcher,
        // which openContentDetails takes as an argument.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("details", ActivityResultContracts.StartActivityForResult()) {}
        host.openContentDetails(ContentModel(contentId = contentId, contentType = "ebook"), listOf(contentId), null, launcher, false)
        // openContentDetails only starts an intent; follow() plays the started activities through,
        // and the last one in the chain is expected to be the details screen itself.
        return StubApp.follow(shadowOf(host).nextStartedActivity).last() as BookDetailsActivity
    }

    /**
     * single() fails the test if the details screen holds no BookDetailFragment or more than one.
     */
    private fun page(screen: BookDetailsActivity) = screen.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().single()

    @Test
    fun aSampleFromTheDetailsPageIsDownloadedAndOpensWithoutExpiryCheck() {
        val screen = details("e-1")

        // The page's sample button, then the download confirmation.
        val button = page(screen).binding!!.thirdButton
        assertEquals("Sample", button.text.toString())
        // The sample button asks for confirmation first; idle(1) lets that dialog appear before
        // its positive button is clicked, and idle(5) lets the sample request finish.
        button.performClick()
        StubApp.idle(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(5)

        val licence = serverLicence("e-1")
        assertEquals("Sample", licence.get("licenseType").asString)
        val id = licence.get("licenseUID").asString
        // After the sample is granted the details screen starts the cover screen, but the file is
        // not on disk yet, as the next assertion checks.
        val cover = shadowOf(screen).nextStartedActivity
        assertEquals(BookCoverActivity::class.java.name, cover.component!!.className)
        assertFalse(File(FileUtils.bookFolderPath, "$id.epub").exists())

        // No file yet: the cover screen downloads the sample, waits for it, then opens it.
        val coverScreen = Robolectric.buildActivity(BookCoverActivity::class.java, cover).setup().get()
        StubApp.idle(9)
        assertTrue("saved under the licence id", File(FileUtils.bookFolderPath, "$id.epub").isFile)
        // A download timestamp above zero shows that the download was recorded in the reader
        // database, not only written to disk.
        assertTrue(ReaderBooks.io { ReaderBooks.dao.getLicense(id) }.downloadTimestamp > 0)
        val reader = shadowOf(coverScreen).nextStartedActivity
        assertEquals(EpubActivity::class.java.name, reader.component!!.className)
        // The default passed here is true, so the assertion only holds if the intent explicitly
        // carries false for the expiry check.
        assertFalse("a sample is not checked for expiry", reader.getBooleanExtra("check-expire-ebook", true))
    }

    @Test
    fun aRentedBookWhoseFileIsGoneIsDownloadedAgainFromTheReadButton() {
        val id = ReaderBooks.borrowAndDownload("ebook", "e-1").licenseId
        val file = File(FileUtils.bookFolderPath, "$id.epub")
        // The salt is kept so the test can later show that the server issued a new copy rather
        // than reusing the first one.
        val firstSalt = serverLicence("e-1").get("salt").asString
        // The copy is gone from the device (storage cleared), the licence stays.
        assertTrue(file.delete())
        val screen = details("e-1")
        // The page must still see the loan as rented even though the file is gone; otherwise the
        // read button would not take the download path.
        assertEquals("Rented", page(screen).content!!.rentalStatus)

        // With the file missing, the read button downloads the book again before going on to the
        // cover screen.
        page(screen).binding!!.secondButton.performClick()
        StubApp.idle(8)

        assertTrue("saved again under the licence id", file.isFile)
        val onServer = serverLicence("e-1")
        val stored = ReaderBooks.io { ReaderBooks.dao.getLicense(id) }
        // A changed salt means the server produced a new copy, and the next assertion requires the
        // local licence to store that new salt, since it serves as the copy's password.
        assertFalse(onServer.get("salt").asString == firstSalt)
        assertEquals("the new copy's password", onServer.get("salt").asString, stored.salt)
        assertFalse("remote source deleted", onServer.has("fulfilled"))
        // Then the read goes on to the book.
        assertEquals(BookCoverActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
