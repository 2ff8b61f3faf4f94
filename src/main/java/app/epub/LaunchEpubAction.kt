/*
 * Starts EpubActivity for a publication that has already been parsed. The publication, its file
 * path and name, several BookLoadRequest fields and fixed flags are packed into the intent as
 * extras. Both the transition override and startActivity run only when reader.context is an
 * AppCompatActivity. Any other context makes the call a silent no-op, and the caller is not told.
 */
package app.epub

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import org.readium.r2.shared.Publication

class LaunchEpubAction(
    private val reader: BookLoadRequest,
    private val publication: Publication,
    private val publicationPath: String,
    private val publicationFileName: String
) {
    operator fun invoke() {
        val context = reader.context
        val intent = Intent(context, EpubActivity::class.java).apply {
            putExtra("bookId", reader.author)
            putExtra("checkDetectionEpub", false)
            putExtra("getColorPrimaryEpub", reader.language)
            putExtra("book-cover-image", reader.title)
            putExtra("book-advance-menu", false)
            putExtra("book-four-theme", true)
            putExtra("startup-popup-image", false)

            putExtra("publication", publication)
            putExtra("publicationPath", publicationPath)
            putExtra("publicationFileName", publicationFileName)
            putExtra("expire-date", reader.timestamp)
            putExtra("check-expire-ebook", reader.reloadEnabled)
        }

        (context as? AppCompatActivity)?.run {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            startActivity(intent)
        }
    }
}
