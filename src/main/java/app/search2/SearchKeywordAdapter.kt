/*
 * Renders a fixed list of autocomplete suggestions in a RecyclerView, mixing section header rows
 * with clickable keyword rows. getItemViewType reads each item's isSectionHeader flag, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then fills the row
 * by checking the holder's class, not the view type. Every SuggestionViewHolder receives the
 * SearchEventManager and style given to the adapter.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.model.AutoCompleteItem
import app.image.highlightWord

/* ===================== ADAPTER ===================== */
class SearchKeywordAdapter(
    private val keywords: List<AutoCompleteItem>,
    private val listener: SearchEventManager,
    private val style: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The two codes only need to differ; getItemViewType produces them and onCreateViewHolder
     * switches on them.
     */
    private companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 0
    }

    override fun getItemCount(): Int = keywords.size

    override fun getItemViewType(position: Int): Int =
        if (keywords[position].isSectionHeader)
            TYPE_HEADER
        else TYPE_ITEM

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Any code other than TYPE_HEADER falls through to the keyword layout.
        return when (viewType) {
            TYPE_HEADER -> {
                val view = inflater.inflate(
                    R.layout.item_header_suggestion,
                    parent,
                    false
                )
                KeywordHeaderViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(
                    R.layout.item_keyword_search,
                    parent,
                    false
                )
                SuggestionViewHolder(view, listener, style)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        index: Int
    ) {

        val item = keywords[index]

        // For keyword rows, a non-null searchText needs a non-null searchKey because the highlight
        // call force-unwraps it. A null searchText sets the label text to null.
        when (holder) {
            is KeywordHeaderViewHolder -> {
                holder.itemView
                    .findViewById<TextView>(R.id.text_view_header)
                    ?.text = item.searchText
            }

            is SuggestionViewHolder -> {

                // tô đậm từ khóa trong gợi ý
                holder.labelView.value?.text =
                    item.searchText?.let { model ->
                        highlightWord(
                            holder.keywordIndex,
                            model,
                            item.searchKey!!
                        )
                    }

                // A new listener is built on every bind, replacing the one left by whatever item
                // the recycled holder showed before.
                val clickListener = ItemClickListener(
                    holder,
                    item
                )

                holder.itemView.setOnClickListener(clickListener)
            }
        }
    }
}
