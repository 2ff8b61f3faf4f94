package app.episode

import android.view.View
import app.player.model.ItemListener

/** A tap on a bookmark row hands the bookmark to the host (BookmarkListener.onBookmarkRemoved). */
class BookmarkClickListener(
    private val holder: BookmarkViewHolder,
    private val bookmark: ItemListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.listener.onBookmarkRemoved(bookmark)
    }
}

/**
 * A long press hands the row's episode title and time text with the bookmark to the host
 * (BookmarkListener.onBookmarkSaved) and consumes the press.
 */
class BookmarkLongClickListener(
    private val holder: BookmarkViewHolder,
    private val episodeName: String,
    private val time: String,
    private val bookmark: ItemListener
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        holder.listener.onBookmarkSaved(episodeName, time, bookmark)
        return true
    }
}
