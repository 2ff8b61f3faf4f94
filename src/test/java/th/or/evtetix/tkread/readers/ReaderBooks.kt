package th.or.evtetix.tkread.readers

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.RoomDatabase
import app.audiobook2.License
import app.epub.ReaderServerState
import com.melnetec.ebookreader.database.ReaderRoomDatabase
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import app.client.ApiRetrofit
import app.extensions.openBookCover
import app.files.FileUtils
import app.reader.createProgressApi
import app.repository.MemberLicenseRepository
import app.request.CreateEncryptedContentUrlRequestBody
import app.request.ReturnLicenseRequestBody
import app.request.SyncLicenseRequestBody
import app.services.createMemberApi
import app.store.api.AccessStore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.room.AppDatabase
import th.or.evtetix.tkread.testing.StubApp

/**
 * Test support for the readers: a member's borrowed title downloaded the way the shelf stores it
 * (the licence row from the licence sync, the licence password, the encrypted copy the stub server
 * makes for the member under the licence id), then opened the way the shelf opens it.
 */
object ReaderBooks {

    val dao get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), CoroutineScope(Dispatchers.IO)).secondaryDao

    /**
     * Each test has its own application: the next getInstance of the licence, bookmark and reading
     * databases builds them there, and the reader's loopback server of an earlier test is gone
     * (the readers stop it in onDestroy, which a test does not reach).
     */
    fun forgetState() {
        for ((type, name) in listOf(AppDatabase::class.java to "INSTANCE", ReaderRoomDatabase::class.java to "instance",
                ReadingPositionDatabase::class.java to "instance")) {
            val field = type.getDeclaredField(name).apply { isAccessible = true }
            (field.get(null) as RoomDatabase?)?.close()
            field.set(null, null)
        }
        ReaderServerState.server?.stop()
        ReaderServerState.server = null
    }

    /** The first view under root that shows exactly this text. */
    fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text?.toString()?.trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /** A tap on the view, or on the nearest enclosing view that answers taps (a list row). */
    fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: view).performClick()
    }

    /** Borrows the title for the signed-in member and downloads its encrypted copy; the stored licence. */
    fun borrowAndDownload(contentType: String, contentId: String): License = runBlocking(Dispatchers.IO) {
        assertTrue(createProgressApi().addLicense(ReturnLicenseRequestBody(contentType, contentId, "Rent")).body()!!.status == true)
        val licensed = createMemberApi().syncLicenses(SyncLicenseRequestBody()).body()!!.data!!.licensedContent!!
        MemberLicenseRepository(dao).syncLicenses(ArrayList(licensed), CoroutineScope(Dispatchers.IO))
        val licence = dao.getLicenseByContentId(contentId)
        val request = createMemberApi().getRentableContent(contentType, contentId,
            ReturnLicenseRequestBody(licenseType = licence.licenseType, licenseId = licence.licenseId)).body()!!.data!!
        val copy = ApiRetrofit.getRetrofit().create(AccessStore::class.java)
            .getEncryptedContentUrl(request.requestUrl!!, CreateEncryptedContentUrlRequestBody(contentId, null, request.fileType!!)).body!!.data!!
        dao.updateLicenseInfo(licence.licenseId, copy.licensePassword!!.algorithm!!, copy.licensePassword!!.salt!!)
        val done = CompletableDeferred<Boolean>()
        FileUtils.downloadFile(this, copy.fulfillmentUrl!!, licence.licenseId, null) { ok, _ -> done.complete(ok) }
        assertTrue("the encrypted copy was not saved", done.await())
        dao.updateTimestamp(System.currentTimeMillis() / 1000, licence.licenseId)
        dao.getLicense(licence.licenseId)
    }

    /** The shelf's open: the key built from the licence, the cover screen, then the reader it starts. */
    fun open(licence: License): List<Activity> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.openBookCover(licence, null)
        return StubApp.follow(shadowOf(host).nextStartedActivity)
    }

    fun <T> io(block: () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }
}
