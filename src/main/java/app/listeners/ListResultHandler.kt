/*
 * Applies list or booking results to one of three screens chosen by kind, casting target to the
 * matching type. Kind 0 refreshes a VideoDetailsActivity header or toasts the error. Kind 1
 * replaces an episodes adapter's bookmarks in place. Any other kind hands the bookmarks to a PDF
 * bookmark screen and toggles its title by emptiness.
 */
package app.listeners

import app.episode.EpisodesFragment
import app.image.notifyMove
import app.image.showToast
import app.session.Resource
import app.model2.BookingContentResponse
import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class ListResultHandler(
    private val kind: Int,
    private val target: Any
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val response = result as Resource<*>?
                val activity = target as VideoDetailsActivity
                if (response?.success == true) {
                    activity.updateHeader(response.data as BookingContentResponse?)
                } else {
                    response?.message?.let { activity.showToast(it) }
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val items = result as List<Nothing>?
                if (items != null) {
                    val fragment = target as EpisodesFragment
                    val bookmarks = fragment.adapter?.bookmarks
                    // The old size is captured before clearing so notifyMove gets both counts; for
                    // example, 3 old and 5 new bookmarks give notifyMove(3, 5).
                    val previous = bookmarks?.size ?: 0
                    bookmarks?.clear()
                    bookmarks?.addAll(items)
                    bookmarks?.size?.let { fragment.adapter?.notifyMove(previous, it) }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val items = result as List<Nothing>?
                val activity = target as PdfBookmarkActivity
                if (items != null) {
                    activity.pdfBookmarkAdapter.bookmarks = items
                    activity.pdfBookmarkAdapter.notifyDataSetChanged()
                }
                // A null list returns here; otherwise the title is VISIBLE (0) for an empty list
                // and GONE (8) when bookmarks exist.
                val empty = if ((items ?: return).isEmpty()) 0 else 8
                activity.binding.title.visibility = empty
            }
        }
    }
}
