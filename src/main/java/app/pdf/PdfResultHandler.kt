/*
 * Handles a list result whose meaning depends on viewType. With 0 it is bookmarks for the
 * PdfActivity in data, whose page list is replaced by their pages. Any other value means licenses
 * for a BookDetailFragment, which binds the matching license and shows its content again.
 */
package app.pdf

import app.audiobook2.License
import app.bookmark.PdfBookmark
import app.flow.bindLicense
import app.library.details2.BookDetailFragment
import com.melnetec.ebookreader.pdf.PdfActivity

class PdfResultHandler(
    private val viewType: Int,
    private val data: Any?
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // data must be the type that viewType selects, or the cast throws ClassCastException.
        when (viewType) {
            0 -> {
                (p1 as List<PdfBookmark>?)?.let {
                    val web = data as PdfActivity

                    web.pageList.clear()
                    web.pageList.addAll(it.map { b -> b.pageBookmark }
                    )
                }
            }
            else -> {
                (p1 as List<Any?>?)?.let {
                    val fragment = data as BookDetailFragment
                    // Only ebooks get a license bound to them
                    if (fragment.content?.contentType == "ebook") {
                        // Each element is cast to License before its contentId is compared, and
                        // when nothing matches the fragment is left unchanged.
                        val license = it.firstOrNull { l ->
                            (l as License).contentId == fragment.content?.contentId
                        } as License?
                        if (license != null) {
                            fragment.content?.let { c -> bindLicense(c, license) }
                            fragment.bindContent(fragment.content)
                        }
                    }
                }
            }
        }
    }
}
