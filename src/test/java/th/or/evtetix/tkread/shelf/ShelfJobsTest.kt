/*
 * Exercises the bookshelf tab of MainActivity end to end against the stub server: listing borrowed
 * titles, downloading ePub and PDF copies, opening them through the cover screen into their
 * readers, returning loans, logging out, and uploading reading records when the app is left. Each
 * test first borrows through the progress API with borrow(), which can also post an hour of
 * reading from another device. It then opens the shelf with openShelf() and taps rows found by
 * row(). tap() and cover() move from the shelf intent to the cover screen and then to the reader
 * intent. Results are checked against the server licence, the files under the book folder, and the
 * two Room databases, whose singletons are cleared before every test.
 */
package th.or.evtetix.tkread.shelf

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.extensions.logout
import app.extensions2.decrypt
import app.files.FileUtils
import app.model2.BookReadingTime
import app.reader.createProgressApi
import app.reader.ui.BookReadingLocator
import app.request.ReturnLicenseRequestBody
import com.google.gson.JsonParser
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import com.melnetec.ebookreader.epub.EpubActivity
import com.melnetec.ebookreader.pdf.PdfActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import login.ReadingOptionsModel
import org.apache.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.details.DetailsKit
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.main.BookCoverActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.room.AppDatabase
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.testing.StubApp
import java.io.File
import java.security.MessageDigest
import java.util.Base64
import java.util.zip.ZipFile

/**
 * The bookshelf, downloads, opening a borrowed book through the cover screen to
 * its reader and the reading records, from the bottom tab and the shelf
 * rows of MainActivity against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class ShelfJobsTest {
    @get:Rule
    val stub = StubApp.Session(signIn = true)

    @Before
    fun forgetDatabases() {
        // Both databases are singletons: the next use opens them in this test's application.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        ReadingPositionDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The getter builds the DAO on every access, so it always goes through the current AppDatabase
     * instance after the reset above.
     */
    private val dao get() = AppDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication(), CoroutineScope(Dispatchers.IO)).secondaryDao

    /**
     * Room queries are run on the IO dispatcher and block the test until they return a result.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun serverLicence(contentId: String) =
        stub.server.library().licencesOf("m-1001").last { it.get("contentUID").asString == contentId }

    /** Borrows the title for the member (as the details screen does), with an hour already read on another device unless [read] is false. */
    private fun borrow(contentType: String, contentId: String, read: Boolean = true): String = runBlocking {
        // Adds a "Rent" licence on the server as the member, and fails the test unless the
        // response body's status is true.
        assertTrue(createProgressApi().addLicense(ReturnLicenseRequestBody(contentType, contentId, "Rent")).body()!!.status == true)
        val id = serverLicence(contentId).get("licenseUID").asString
        if (!read) return@runBlocking id
        // Times are in epoch seconds. The posted session runs from now-3700 to now-100, which is
        // 3600 seconds of reading; later tests rely on that exact figure.
        val now = System.currentTimeMillis() / 1000
        // The locator points into chapter-2.xhtml with 2 as its first location value; the pulled
        // reading position is later expected to report chapter index 2.
        val locator = BookReadingLocator.Locator("chapter-2.xhtml", BookReadingLocator.Locations(2f, 0.5f, 0.4f), "epub", now - 100)
        createProgressApi().postReadingOptions(contentType, contentId, id,
            ReadingOptionsModel(locator, null, arrayListOf(BookReadingTime("Rent", now - 3700, now - 100, now - 100, "u-$id"))))
        id
    }

    /** The app from its launcher with the Bookshelf bottom tab tapped. */
    private lateinit var shelfScreen: org.robolectric.android.controller.ActivityController<MainActivity>

    private fun openShelf(): MainActivity {
        // Follows the launcher intent one step to the routing activity; whatever that activity
        // starts is then built as MainActivity.
        val routing = StubApp.follow(StubApp.launcherIntent(), max = 1).single()
        shelfScreen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(routing).nextStartedActivity).setup()
        val main = shelfScreen.get()
        // The notification-permission request MainActivity starts on create.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.menu_booked).performClick()
        StubApp.idle(8)
        return main
    }

    /** The shelf row showing the licence's cover. */
    private fun row(main: Activity, licenceId: String): View {
        fun find(v: View): View? {
            // A row matches when it is shown, clickable, and holds either a bulletImage or a
            // book_image view whose transition name is "details-" followed by the licence id; the
            // search is depth first and returns the first match.
            if (v.isShown && v.hasOnClickListeners() && (v.findViewById<ImageView?>(R.id.bulletImage) ?: v.findViewById<ImageView?>(R.id.book_image))?.transitionName == "details-$licenceId") return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(main.window.decorView) ?: throw AssertionError("no shelf row for $licenceId")
    }

    /** Taps the row: a book not yet on disk downloads, a downloaded one opens the cover screen. */
    private fun tap(main: Activity, licenceId: String): Intent? {
        row(main, licenceId).performClick()
        StubApp.idle(8)
        // A null result means the tap started no activity; for a book not yet downloaded the tap
        // only downloads it.
        return shadowOf(main).nextStartedActivity
    }

    /** The cover screen from the intent the shelf built; the reader intent it starts. */
    private fun cover(intent: Intent): Intent {
        assertEquals(BookCoverActivity::class.java.name, intent.component!!.className)
        val cover = Robolectric.buildActivity(BookCoverActivity::class.java, intent).setup().get()
        StubApp.idle(6)
        // The cover screen is built from the shelf's intent and given six idle rounds to prepare
        // the book before it starts the reader; if it starts nothing the test fails here.
        return shadowOf(cover).nextStartedActivity ?: throw AssertionError("the cover screen started no reader")
    }

    @Test
    fun bookshelfShowsBorrowedTitlesAndDropsReturnedOnes() {
        // Fresh loans, nothing read yet: each section's heading shows the time left on its licences.
        val id = borrow("ebook", "e-1", read = false)
        // read = false skips the reading post, so the headings show the full time left on each
        // loan.
        val magazine = borrow("magazine", "mg-1", read = false)
        borrow("video", "v-1", read = false)
        val main = openShelf()
        // The shelf's list laid out on a tall screen, so that both sections show.
        fun list(v: View): androidx.recyclerview.widget.RecyclerView? = (v as? androidx.recyclerview.widget.RecyclerView)?.takeIf { it.isShown }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        // A width and height of 0,0 are passed to measure, then the list is laid out at 1080 by
        // 4000 pixels; only then does the list bind rows for every section, so the text and row
        // lookups below can find them.
        list(main.window.decorView)!!.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

        val texts = StubApp.visibleTexts(main.window.decorView)
        assertTrue(texts.containsAll(listOf("ยืม", "จอง", "ประวัติ")))
        // Requires all three section headings and exactly three texts that start with "Expires"
        // and contain "13 day", one for each of the loans.
        assertTrue(texts.toString(), texts.containsAll(listOf("E-books", "Magazines", "Videos")) && texts.count { it.startsWith("Expires") && it.contains("13 day") } == 3)
        // A first visit to the shelf is expected to show a tutorial dialog.
        assertTrue("first-visit tutorial", ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
        assertEquals("e-1", io { dao.getLicense(id) }.contentId)
        row(main, id)
        row(main, magazine)
        // The video's card shows its length and time left, and has its tap.
        var card = MainScreens.find(main.window.decorView, "0:02") ?: throw AssertionError("no video card: $texts")
        // The "0:02" text is inside the card, so the search walks up through the parents until it
        // reaches the view that holds the click listener; it fails if it runs out of parents.
        while (!card.hasOnClickListeners()) card = card.parent as? View ?: throw AssertionError("the video card has no tap")
        assertTrue(texts.toString(), StubApp.visibleTexts(card).any { it.startsWith("13 day") })
        // The magazine row's first tap downloads it.
        row(main, magazine).performClick()
        // The first tap on the magazine row downloads its PDF, and the test waits until that file
        // exists.
        StubApp.idleUntil { File(FileUtils.bookFolderPath, "$magazine.pdf").isFile }
        assertTrue(File(FileUtils.bookFolderPath, "$magazine.pdf").isFile)
        // From the shelf: the video card opens its page, whose Return returns the loan.
        card.performClick()
        // Waits until the card's tap has queued an activity, then follows the chain to the video
        // details screen.
        StubApp.idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val video = StubApp.follow(shadowOf(main).nextStartedActivity).last() as VideoDetailsActivity
        // From the shelf: its chapters and the stream
        StubApp.idleUntil { StubApp.visibleTexts(video.binding.chapterList).contains("The Ping") }
        assertTrue(StubApp.visibleTexts(video.binding.chapterList).containsAll(listOf("The Ping", "The Nan")))
        // The player's current item must point at the stub server's media path for v-1, which
        // shows that the page loaded the stream as well as the chapters.
        assertEquals(stub.server.baseUrl() + "media/v-1/video.wav", video.player!!.exoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertEquals("Return", video.binding.rentButton.text.toString())
        assertTrue(video.binding.rentButton.isShown)
        video.binding.rentButton.performClick()
        // DetailsKit.confirm() answers the return question; the test then waits until the server
        // marks the v-1 licence as returned.
        DetailsKit.confirm()
        StubApp.idleUntil { serverLicence("v-1").get("state").asString == "returned" }
        assertEquals("returned", serverLicence("v-1").get("state").asString)

        // Returned on another device: a pull-to-refresh syncs it off the shelf.
        runBlocking { createProgressApi().returnLicense(ReturnLicenseRequestBody("ebook", "e-1", "Rent", id)) }
        fun swipe(v: View): SwipeRefreshLayout? = v as? SwipeRefreshLayout
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { swipe(g.getChildAt(it)) } }
        // The refresh listener is read from the private mListener field and called directly, which
        // does the same work as a pull gesture without simulating touch.
        val refresh = swipe(main.window.decorView)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StubApp.idle(5)
        // After the sync the local licence for the returned loan must be gone.
        assertNull(io { dao.getLicense(id) })
    }

    @Test
    fun borrowedEpubDownloadsEncryptedAndOpensInItsReader() {
        val id = borrow("ebook", "e-1")
        val main = openShelf()

        // The first tap on an undownloaded book starts no activity; it only downloads the copy.
        assertNull(tap(main, id))
        val file = File(FileUtils.bookFolderPath, "$id.epub")
        assertTrue("saved under the licence id", file.isFile)
        val stored = io { dao.getLicense(id) }
        val onServer = serverLicence("e-1")
        // The stored salt must equal the server's salt for this copy, and the algorithm recorded
        // for the copy is AES-256-CBC.
        assertEquals(onServer.get("salt").asString, stored.salt)
        assertEquals("AES-256-CBC", stored.algorithm)
        assertTrue(stored.downloadTimestamp > 0)
        // Once the copy has been fulfilled, the server licence no longer carries a "fulfilled"
        // field.
        assertFalse("remote source deleted", onServer.has("fulfilled"))

        // The second tap finds the file on disk and builds the cover intent, which carries the
        // decrypt key as an extra.
        val coverIntent = tap(main, id)!!
        val key = coverIntent.getStringExtra("ebook-decrypt-key")!!
        // The key opens the content key of the member's copy (license.lcpl: IV + encrypted key).
        val lcpl = ZipFile(file).use { z -> String(z.getInputStream(z.getEntry("META-INF/license.lcpl")).readBytes()) }
        // Reads the base64 key text from links.key in the ePub's META-INF/license.lcpl and decodes
        // it to bytes.
        val keyData = Base64.getDecoder().decode(JsonParser.parseString(lcpl).asJsonObject
            .getAsJsonObject("links").getAsJsonObject("key").get("text").asString)
        // The SHA-256 digest of the passphrase from the intent is the key, and the bytes after the
        // first 16 are the ciphertext; a 32-byte result shows that the key unlocks this copy's
        // content key.
        val contentKey = decrypt(keyData.copyOfRange(16, keyData.size), MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), keyData)
        assertEquals(32, contentKey?.size)

        val reader = cover(coverIntent)
        assertEquals(EpubActivity::class.java.name, reader.component!!.className)
        // The reader receives the server's expiry date and is told to check it, unlike the sample
        // in the details test.
        assertEquals(onServer.get("expireDate").asLong, reader.getLongExtra("expire-date", 0))
        assertTrue(reader.getBooleanExtra("check-expire-ebook", false))
        // The server's reading position was pulled into reading_position.db before opening.
        val pulled = io { ReadingPositionDatabase.getInstance(main).readingPositionDao()!!.findByName(id) }
        assertEquals(2, pulled.single().chapterIndex)
    }

    @Test
    fun borrowedPdfOpensInPdfReaderWithItsPassword() {
        val id = borrow("ebook", "e-4")
        val main = openShelf()
        // The first tap downloads the PDF; the second tap, a few lines below, opens the cover
        // screen.
        tap(main, id)
        val file = File(FileUtils.bookFolderPath, "$id.pdf")
        assertTrue(file.isFile)

        val reader = cover(tap(main, id)!!)
        assertEquals(PdfActivity::class.java.name, reader.component!!.className)
        assertEquals(serverLicence("e-4").get("expireDate").asLong, reader.getLongExtra("expire-date", 0))
        assertTrue(reader.getBooleanExtra("check-expire-ebook", false))
        // PDFBox opening the file with the pdf-decrypt-key extra, and reading at least one page,
        // shows that the password the reader receives matches the saved PDF.
        PDDocument.load(file, reader.getStringExtra("pdf-decrypt-key")).use { assertTrue(it.numberOfPages > 0) }
    }

    @Test
    fun downloadRefusedByTheServerDropsTheLicence() {
        val id = borrow("ebook", "e-1")
        val main = openShelf()
        // Returned on another device after this shelf was synced: the server refuses the copy.
        runBlocking { createProgressApi().returnLicense(ReturnLicenseRequestBody("ebook", "e-1", "Rent", id)) }

        assertNull(tap(main, id))
        assertNull(io { dao.getLicense(id) })
        assertFalse(File(FileUtils.bookFolderPath, "$id.epub").exists())
        // After the refusal the tap opens nothing, the local licence is deleted, no file is left
        // behind, and a toast is shown.
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun returningALicenceDeletesItsFile() {
        val id = borrow("ebook", "e-4")
        val main = openShelf()
        tap(main, id)
        assertTrue(File(FileUtils.bookFolderPath, "$id.pdf").isFile)

        // The row's "more" offers the return of its licence; the return question is answered.
        val more = row(main, id).findViewById<View>(R.id.actionLove)
        assertTrue(more.isShown)
        more.performClick()
        DetailsKit.confirm()
        // Waits until both the local licence and the PDF are gone, since the return removes them
        // asynchronously.
        StubApp.idleUntil { io { dao.getLicense(id) } == null && !File(FileUtils.bookFolderPath, "$id.pdf").exists() }
        assertEquals("returned", serverLicence("e-4").get("state").asString)
        assertNull(io { dao.getLicense(id) })
        assertFalse(File(FileUtils.bookFolderPath, "$id.pdf").exists())
    }

    @Test
    fun logoutWipesLicencesAndFiles() {
        val id = borrow("ebook", "e-4")
        val main = openShelf()
        tap(main, id)
        assertTrue(File(FileUtils.bookFolderPath, "$id.pdf").isFile)

        // Both arguments to logout are passed as null.
        main.logout(null, null)
        StubApp.idle(3)
        assertTrue(io { dao.getAllLicenses() }.isEmpty())
        // Passes when the book folder is missing or empty.
        assertFalse(File(FileUtils.bookFolderPath).exists() && File(FileUtils.bookFolderPath).list()!!.isNotEmpty())
        // After logout the next started activity must be onboarding.
        assertEquals(OnboardingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingTheAppUploadsPendingReadingAndMarksItUploaded() {
        val id = borrow("ebook", "e-1")
        val main = openShelf()
        val now = System.currentTimeMillis() / 1000
        runBlocking(Dispatchers.IO) {
            // Stores one local reading record: chapter 3, progression 0.6, read from now-1800 to
            // now-60, which is 1740 seconds.
            readingdata.putReadingData(main, app.bookmark.Reading(contentId = id, chapterIndex = 3, progression = 0.6f,
                href = "chapter-3.xhtml", startReading = now - 1800, stopReading = now - 60, fileType = "epub", direction = "horizontal", theme = "Normal"))
        }
        StubApp.idle(2)

        // Pausing and stopping the main screen stands for leaving the app, which is what starts
        // the upload of pending reading.
        shelfScreen.pause().stop()
        StubApp.idle(6)
        val options = serverLicence("e-1").getAsJsonObject("readingOptions")
        assertEquals(3f, options.getAsJsonObject("locator").getAsJsonObject("locations").get("position").asFloat)
        // The total must include at least the 3600 seconds posted in borrow plus the 1740 seconds
        // of the local record, 5340 seconds in all.
        assertTrue(serverLicence("e-1").get("readTime").asLong >= 3600 + 1740)
        val readings = io { ReadingPositionDatabase.getInstance(main).readingPositionDao()!!.findByName(id) }
        // Every local record for the licence must have an uploaded value above zero after the
        // upload.
        assertTrue(readings.all { it.uploaded > 0 })
        // The shelf's licence carries the progress.
        assertEquals(0.6f, io { dao.getLicense(id) }.progression, 0.001f)
    }
}
