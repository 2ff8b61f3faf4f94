/*
 * Shows one row per bookmark in a RecyclerView, with the resource title, the progression as a
 * whole percentage and the timestamp as day/month/year hour:minute. The owning fragment replaces
 * `bookmarks` and asks for a redraw. onCreateViewHolder builds a row binding and hands it the
 * fragment's listener. onBindViewHolder fills the row, attaches fresh click handlers and picks the
 * row colors from `colorMode`.
 */
package app.bookmark2

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookmark.EpubBookmark
import app.toc.TocAndBookmarksFragment
import ui.binding.ItemRowBinding
import kotlin.math.roundToInt

class BookmarkAdapter(
        private val context: Context,
        private val listener: TocAndBookmarksFragment.Listener?,
        private val colorMode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * The adapter never notifies itself when this changes, so whoever assigns it must also call
     * notifyDataSetChanged, as the fragment does.
     */
    var bookmarks: List<EpubBookmark> = emptyList()

    override fun getItemCount(): Int { return bookmarks.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // The cast holds because onCreateViewHolder only ever creates BookmarkViewHolder.
        val bookmarkHolder = holder as BookmarkViewHolder
        val bookmark = bookmarks[position]
        val binding = bookmarkHolder.binding

        binding.title.text = bookmark.resourceTitle
        // Progression is a fraction, for example 0.256 becomes 25.6, rounds to 26 and shows as
        // "26%".
        binding.subtitle.text = (bookmark.progression * 100).roundToInt().toString() + '%'
        (binding.trackNumber as TextView).text = DateFormat.format("dd/MM/yyyy HH:mm", bookmark.timestamp)

        // Handlers are rebuilt on each bind so that a recycled row acts on the bookmark now at
        // this position, not the one it showed before.
        val binIconClickListener = IconClickListener(bookmarkHolder, bookmark)
        binding.icon.setOnClickListener(binIconClickListener)

        val itemClickListener = ItemClickListener(bookmarkHolder, bookmark)
        bookmarkHolder.itemView.setOnClickListener(itemClickListener)

        val background: Int
        val foreground: Int

        // Choose the proper color set.
        when (colorMode)
        {
            // Modes 1, 2 and 3 each have their own pair, and any other value, including the
            // fragment's default of 0, takes the else branch.
            1 ->
            {
                background = Color.parseColor("#FFEBC6")
                foreground = Color.parseColor("#A98852")
            }
            2 ->
            {
                background = Color.parseColor("#0B1723")
                foreground = Color.parseColor("#C8C8C8")
            }
            3 ->
            {
                background = Color.parseColor("#141414")
                foreground = Color.parseColor("#EEEEEE")
            }
            else ->
            {
                background = Color.parseColor("#FFFFFF")
                foreground = Color.parseColor("#1D252C")
            }
        }

        // Colors are reapplied on every bind because a recycled row keeps whatever colors it was
        // last given.
        bookmarkHolder.applyColors(background, foreground)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val binding = ItemRowBinding.inflate(LayoutInflater.from(context), parent)
        return BookmarkViewHolder(binding, listener)
    }

}
