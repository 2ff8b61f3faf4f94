/*
 * Opens a downloaded book file in a reader chosen by its extension, compared ignoring case. EPUB
 * goes to OpenEpubAction, PDF goes to PdfActivity, and anything else shows a toast. The license is
 * read on the IO dispatcher first, because its type decides the reload and expiry flags. In every
 * branch the activity finishes two seconds later unless it is already destroyed.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.epub.BookLoadRequest
import app.epub.OpenEpubAction
import app.extensions2.equalsIgnoreCase
import app.extensions2.setBooleanPref
import app.image.showToast
import app.preferences.AppPreferences
import com.melnetec.ebookreader.pdf.PdfActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.BookCoverActivity

internal suspend fun openBookUriCoroutine(bookExt: String, activity: BookCoverActivity, uri: Uri, bookId: String) {
    val licenseOperation = suspend {
        activity.database.getLicense(bookId)
    }
    // A null license counts as non-Sample below, so setReloadEnabled and check-expire-ebook both
    // receive true.
    val localLicense = withContext(Dispatchers.IO) {
        licenseOperation()
    }
    if (bookExt.equalsIgnoreCase("epub")) {
        val loadRequestBuilder = BookLoadRequest.Builder(activity)
            .setUri(uri)
            .setTitle(activity.coverUrl)
            .setAuthor(bookId)
            .setLanguage("#F5333F")
            .setTimestamp(activity.expireDate)
            .setReloadEnabled(localLicense?.licenseType != "Sample")
        activity.decryptKey?.let { loadRequestBuilder.setPath(it) }
        val loadRequest = BookLoadRequest(loadRequestBuilder)
        val suspendCall = suspend {
            OpenEpubAction(loadRequest)()
        }
        // The action runs in a new scope on Dispatchers.IO, so it is not cancelled with the caller
        // and keeps running after the activity finishes.
        CoroutineScope(Dispatchers.IO).launch {
            suspendCall.invoke()
        }
    } else if (bookExt.equalsIgnoreCase("pdf")) {
        val expireDate = activity.expireDate
        val checkExpireEbook = localLicense?.licenseType != "Sample"
        val isActiveBook = activity.decryptKey


        val colorPrimary = AppPreferences.getString("pref_color_primary")

        // With a null path no reader starts, yet the activity still finishes below.
        if (uri.path != null) {
            // pdf
            activity.setBooleanPref("elibrary-pdf-preference", "pref_left_hand_user", false)

            val intent = Intent(activity, PdfActivity::class.java)
            val bundle = Bundle()
            bundle.putString("color-primary", colorPrimary)
            bundle.putString("pdf-decrypt-key", isActiveBook)
            bundle.putString("book-id", bookId)
            bundle.putBoolean("checkDetectionPdf", false)
            bundle.putString("getColorPrimaryPdf", "#F5333F")
            bundle.putBoolean("reader-four-theme", true)
            bundle.putBoolean("startup-popup-image", false)
            bundle.putParcelable("pdf-file-uri", uri)
            // These two values go in as separate extras; putExtras then merges the bundle into the
            // same intent.
            intent.putExtra("expire-date", expireDate)
            intent.putExtra("check-expire-ebook", checkExpireEbook)
            intent.putExtras(bundle)


            activity.startActivity(intent)
        }
    } else {
        activity.showToast("not supported: ${uri.path}")
    }
    delay(2000)
    if (!activity.isDestroyed) {
        activity.finish()
    }
}
