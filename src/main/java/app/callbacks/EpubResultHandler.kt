/*
 * Serves a library screen and the epub reader, chosen by mode. A successful rental status update
 * reloads the tab for its content type. A bookmark insert result shows a toast and closes the
 * menu.
 */
package app.callbacks

import app.image.showToast
import app.model2.UpdatedRentalStatus
import app.session.Resource
import com.melnetec.ebookreader.epub.EpubActivity
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * Mode 0 reloads the library tab matching a rental status update, any other
 * mode reports the result of adding an epub bookmark.
 */
class EpubResultHandler(private val mode: Int, private val target: Any) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val r = value as Resource<*>? ?: return
                if (r.success == true) {
                    // A missing payload or content type becomes an empty string, which matches no
                    // branch below, so nothing is reloaded.
                    val s = (r.data as UpdatedRentalStatus?)?.contentType ?: ""
                    val a = target as MainActivity
                    when (s) {
                        "ebook" -> a.libraryVm.loadEbookTab()
                        "magazine" -> a.libraryVm.loadMagazineTab()
                        "video" -> a.libraryVm.loadVideoTab()
                        "audioBook" -> a.libraryVm.loadAudioBookTab()
                    }
                }
            }
            else -> {
                val b1 = value as Boolean? ?: return
                val a = target as EpubActivity
                if (b1) {
                    showToast(a, a.getString(R.string.bookmark_success))
                } else {
                    // A failed insert shows a fixed literal instead of a string resource.
                    showToast(a, "Failed")
                }
                a.toggleMenu()
                // Resetting the observed value to null means a later delivery of that null returns
                // early at the cast above, so the toast is not repeated.
                a.epubBookmarkVm.insertSucceeded.value = null
            }
        }
    }
}
