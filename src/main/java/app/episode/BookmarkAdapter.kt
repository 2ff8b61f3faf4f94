/*
 * Fills a RecyclerView with bookmarks. Each row shows the title of the episode whose chapterUid
 * matches the bookmark's episodeId, and the bookmark position as clock text. When bookmarks is
 * empty, getItemCount, getItemViewType and onBindViewHolder agree on a single row at position 0 of
 * view type 0, which is bound as a message. Otherwise every row is type 1. Each row gets its own
 * tap and long-press listener objects, built from its holder and bookmark.
 */
package app.episode

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.player.model.ItemListener
import app.content.model.ContentItem
import app.filter.MessageViewHolder
import app.image.formatClock
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import viewbinding2.FrameTwoTextBinding
import kotlin.math.max

class BookmarkAdapter(
        val episodes: ArrayList<ContentItem>,
        val clickListener: BookmarkListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled from outside; as a plain list, changes only show once the adapter is notified of
     * them.
     */
    val bookmarks = ArrayList<ItemListener>()

    // At least one row: the empty message when there are no bookmarks
    override fun getItemCount(): Int {
        return max(1, bookmarks.size)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && bookmarks.isEmpty()) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0 && bookmarks.isEmpty()) {
            val message = holder.itemView.resources.getString(R.string.no_bookmarks_yet)
            (holder as? MessageViewHolder)?.showMessage(message)
            return
        }
        val bookmark = bookmarks[position]
        // If no episode has a matching chapterUid, or the match has a null title, the title is
        // empty.
        val episode = episodes.firstOrNull { it.chapterUid == bookmark.episodeId }?.title ?: ""
        // onCreateViewHolder makes a BookmarkViewHolder for type 1; any other holder is left
        // unbound.
        val viewHolder = holder as? BookmarkViewHolder ?: return
        val binding = viewHolder.binding
        try {
            val time = formatClock(bookmark.position) ?: ""
            binding.primaryText.text = episode
            binding.secondaryText.text = time
            val grey3 = AppPreferences.getString("pref_color_grey_3").parseColorOrNull()
            // The grey color is applied only when the preference parses; otherwise the layout's
            // text colors stay.
            grey3?.let {
                binding.primaryText.setTextColor(it.toInt())
                binding.secondaryText.setTextColor(it.toInt())
            }
            viewHolder.itemView.setOnClickListener(BookmarkClickListener(viewHolder, bookmark))
            viewHolder.itemView.setOnLongClickListener(BookmarkLongClickListener(viewHolder, episode, time, bookmark))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.item_message_book, parent, false)
            return MessageViewHolder(view)
        }
        val view = inflater.inflate(R.layout.item_bookmark, parent, false)
        // id tracks the view being looked up, so the exception below names the first missing one;
        // e.g. a present title but no time view reports text_bookmark_time.
        var id = R.id.text_bookmark_title
        val title = ViewBindings.findChildViewById<TextView>(view, R.id.text_bookmark_title)
        if (title != null) {
            id = R.id.text_bookmark_time
            val time = ViewBindings.findChildViewById<TextView>(view, R.id.text_bookmark_time)
            if (time != null) {
                val layout = view as FrameLayout
                val binding = FrameTwoTextBinding(layout, title, time)
                return BookmarkViewHolder(binding, clickListener)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
