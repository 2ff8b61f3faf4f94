/*
 * Shows one book's PDF bookmarks in a RecyclerView, one row per bookmark. onCreateViewHolder
 * inflates an ItemRowBinding row and wraps it with the activity in a BookmarkViewHolder.
 * onBindViewHolder fills that row from the bookmark at the same index, attaches the click
 * listeners and recolours it for themeMode.
 */
package app.pdfbookmark

import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookmark.PdfBookmark
import app.listeners.ActionClickListener
import app.listeners.DetailsClickListener
import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity
import ui.binding.ItemRowBinding

class BookmarkAdapter(val activity: PdfBookmarkActivity, val themeMode: Int) :
    RecyclerView.Adapter<BookmarkViewHolder>() {
    /**
     * getItemCount and onBindViewHolder both read the current list, so every bound position
     * indexes straight into it.
     */
    var bookmarks = emptyList<PdfBookmark>()

    override fun getItemCount(): Int = bookmarks.count()
    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        val bookmark = bookmarks[position]
        // One is added for display, so a stored 4 is shown as "page 5".
        val pageNo = "page " + (bookmark.pageBookmark.plus(1))
        // The fraction is scaled to a percent and truncated by toInt, so 0.375 shows as "37%".
        val positionAdp = bookmark.progression.times(100).toInt()
        val percentage = "$positionAdp%"
        holder.binding.subtitle.text = percentage
        (holder.binding.trackNumber as TextView).text = DateFormat.format("dd/MM/yyyy HH:mm", bookmark.timestamp)
        holder.binding.title.text = pageNo
        holder.binding.icon.setOnClickListener(
            ActionClickListener(
                holder, 2, bookmark
            )
        )
        holder.itemView.setOnClickListener(
            DetailsClickListener(
                holder, 4, bookmark
            )
        )
        // Theme modes 1, 2 and 3 each pick their own background and text colour pair; any other
        // value uses the default pair.
        when (themeMode) {
            1 -> {
                holder.setColors(Color.parseColor("#FFEBC6"), Color.parseColor("#A98852"))
            }

            2 -> {
                holder.setColors(Color.parseColor("#0B1723"), Color.parseColor("#C8C8C8"))
            }

            3 -> {
                holder.setColors(Color.parseColor("#141414"), Color.parseColor("#EEEEEE"))
            }

            else -> {
                holder.setColors(Color.parseColor("#FFFFFF"), Color.parseColor("#1D252C"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return BookmarkViewHolder(
            ItemRowBinding.inflate(
                LayoutInflater.from(parent.context), parent
            ), activity
        )
    }

}
