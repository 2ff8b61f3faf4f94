/*
 * Runs the licence DAO against a fresh Room database for each test under Robolectric, writing
 * through a blocking IO helper and reading LiveData queries by observing them and pumping the main
 * looper. open clears the database singleton and takes secondaryDao from a new instance; close
 * cancels the coroutine scope and clears the singleton again, so no test sees another's rows. Each
 * test saves a few licences from one builder that varies only id, content type, licence type and
 * expiry, then checks which ids or fields a query returns.
 */
package app.audiobook.dao

import android.os.Looper
import androidx.lifecycle.LiveData
import app.audiobook2.License
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.room.AppDatabase

/** The licences table as the shelf, the download and the expiry jobs use it (times in seconds). */
// The Application of the manifest is not in the compiled set yet: a plain one, with the context holder it sets.
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class LicenseDaoTest {

    @org.junit.Before
    fun holdContext() {
        // Stores Robolectric's application in the app-wide context holder before each test.
        app.preferences.AppContextHolder.appContext = org.robolectric.RuntimeEnvironment.getApplication()
    }

    /**
     * Handed to getInstance; with SupervisorJob one failed child does not cancel the rest, and
     * close cancels the whole scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var dao: LicenseDao

    /** The next getInstance builds the database in this test's own application files. */
    private fun forgetInstance() {
        // The old database is closed before the static field is nulled, so its connection is not
        // left open once getInstance builds the next one.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    @Before
    fun open() {
        forgetInstance()
        // Taken after forgetInstance, so the DAO belongs to a database created for this test.
        dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), scope).secondaryDao
    }

    @After
    fun close() {
        scope.cancel()
        forgetInstance()
    }

    /** Room refuses the main thread; the app calls the DAO from Dispatchers.IO too. */
    private fun <T> io(block: () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    /**
     * Every other field is fixed, so tests differ only in id, content type, licence type and
     * expiry; for example, license("x", "ebook", "Rent", 900) gets content id "c-x" and title
     * "Title x".
     */
    private fun license(id: String, contentType: String, licenceType: String, expireDate: Long) =
        License(id, "Author", contentType, "c-$id", "", "", 0L, expireDate, 100L, "epub", licenceType, "Title $id",
            "", "", 0L, 0L, 0f, null)

    private fun <T> LiveData<T>.await(): T {
        // An empty observer makes the LiveData active, which starts Room's query; without it value
        // stays null.
        observeForever { }
        val until = System.currentTimeMillis() + 5000
        // Polls for up to five seconds, sleeping 10 ms a round and idling Robolectric's main
        // looper so the result posted there is delivered; a query whose result is null therefore
        // fails the assertion after the timeout.
        while (value == null && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull("the query gave no result", value)
        return value!!
    }

    @Test
    fun deleteExpiredRemovesLapsedLicencesAndKeepsOpenSamples() {
        val ids = io {
            dao.saveLicense(license("lapsed", "ebook", "Rent", 900))
            dao.saveLicense(license("ends-now", "ebook", "Rent", 1000))
            dao.saveLicense(license("running", "audioBook", "Rent", 1001))
            dao.saveLicense(license("sample", "ebook", "Sample", 0))
            dao.saveLicense(license("lapsed-sample", "magazine", "Sample", 900))
            // With now = 1000: lapsed (900), ends-now (1000) and lapsed-sample (900) are deleted,
            // so an expiry equal to now counts as lapsed and being a Sample is no exemption;
            // running (1001) stays, and sample stays because its expiry is 0.
            dao.deleteExpired(1000)
            dao.getAllLicenses().map { it.licenseId }.toSet()
        }
        assertEquals(setOf("running", "sample"), ids)
    }

    @Test
    fun activeEbooksAreUnexpiredOnesAndSamples() {
        io {
            dao.saveLicense(license("running", "ebook", "Rent", 1001))
            dao.saveLicense(license("ends-now", "ebook", "Rent", 1000))
            dao.saveLicense(license("old-sample", "ebook", "Sample", 500))
            dao.saveLicense(license("audio", "audioBook", "Rent", 2000))
        }
        // Called outside io because it only returns LiveData; the query runs once await observes
        // it.
        val shelf = dao.getActiveEbooks(1000).await().map { it.licenseId }.toSet()
        // With now = 1000: ends-now is left out, so expiry must be after now; old-sample is kept
        // despite expiry 500, so samples ignore expiry here; audio is left out for not being an
        // ebook.
        assertEquals(setOf("running", "old-sample"), shelf)
    }

    @Test
    fun licencePasswordStoresAlgorithmAndSaltOnThatLicenceOnly() {
        val (updated, other) = io {
            dao.saveLicense(license("L1", "ebook", "Rent", 5000))
            dao.saveLicense(license("L2", "ebook", "Rent", 5000))
            // Only L1 is updated; L2 must still read empty algorithm and salt, showing the update
            // is matched by licence id.
            dao.updateLicenseInfo("L1", "http://www.w3.org/2001/04/xmlenc#sha256", "c2FsdA==")
            dao.getLicense("L1") to dao.getLicense("L2")
        }
        assertEquals("http://www.w3.org/2001/04/xmlenc#sha256", updated.algorithm)
        assertEquals("c2FsdA==", updated.salt)
        assertEquals("" to "", other.algorithm to other.salt)
    }

    @Test
    fun rentalStatusIsStoredOnThatLicenceOnly() {
        // MemberLicenseRepository saves a licence, then its rentalStatus through updateFileType
        val (updated, other) = io {
            dao.saveLicense(license("L1", "video", "Rent", 5000))
            dao.saveLicense(license("L2", "video", "Rent", 5000))
            dao.updateFileType("L1", "Rented")
            dao.getLicense("L1") to dao.getLicense("L2")
        }
        // The status passed to updateFileType is read back from contentStatus.
        assertEquals("Rented", updated.contentStatus)
        // L2 still reads null, so only the named licence changes.
        assertEquals(null, other.contentStatus)
    }
}
