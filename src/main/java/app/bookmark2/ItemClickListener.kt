package app.bookmark2

import android.view.View
import app.bookmark.EpubBookmark

/** A row click opens [bookmark] through the reader's TocAndBookmarksFragment.Listener. */
class ItemClickListener(
    private val holder: BookmarkViewHolder,
    private val bookmark: EpubBookmark
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.listener?.onBookmarkSelected(bookmark)
    }
}
