/*
 * Shows a list of content items as author rows, or a single message row when the list is empty.
 * The adapter chooses a holder from the view type, and ItemViewHolder.bind fills each row. bind
 * also sets a click listener and a toggle button. The toggle's completion callbacks change the
 * item's followStatus and call bind again to redraw the row. Filter calls go to the optional
 * FilterActionListener; when it is null, the toggle's actions are skipped.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.filter.MessageViewHolder
import app.image.loadIconInto
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import kotlin.math.max

class ResultAdapter(private val items: ArrayList<ContentModel>, val listener: FilterActionListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        // Returns at least 1, so an empty list still gets one row for the message. For example, 0
        // items gives a count of 1 and 3 items gives 3.
        return max(1, items.size)
    }

    override fun getItemViewType(index: Int): Int {
        // Type 0 marks the empty-list placeholder. Any other position gets a random value from 1
        // to 15, and onCreateViewHolder treats every non-zero type alike, so each of those becomes
        // an ItemViewHolder.
        return if (index == 0 && items.isEmpty()) 0 else (1..15).random()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items
        // Uses the same test as getItemViewType, so the placeholder row shows the fixed message
        // and never indexes into the empty list.
        if (position == 0 && data.isEmpty()) {
            (holder as? MessageViewHolder)?.showMessage("\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25")
        } else if (holder is ItemViewHolder) {
            // The index is in range because the count equals items.size whenever the list is
            // non-empty.
            holder.bind(data[position])
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.layout_message, parent, false)
            MessageViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_home_author_item, parent, false)
            ItemViewHolder(view)
        }
    }

    /**
     * Declared inner so its click listeners can receive the enclosing adapter as
     * this@ResultAdapter.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(data: ContentModel) {
            Log.d("setData01","${data}")
            try {
                val sharedPreferences = AppPreferences.prefs
                val sectionTitleColorAsInt = AppPreferences.getString("pref_color_section_title").parseColorOrNull()

                // The trimmed author name, or null when the model has none. It is shown as the row
                // text and passed to both click listeners.
                val sectionTitle : String? = (data.getAuthorName())?.let {
                    it.trim()
                } ?: run {
                    data.getAuthorName()
                }

                // The trimmed cover image value is what loadIconInto receives for the name
                // TextView below; a missing cover becomes an empty string.
                val sectionSubTitle = data.coverImage?.let { it.trim() } ?: ""
                val publisherId = data.publisherId

                itemView.apply {
                    // Filter key and value used by the toggle button
                    val bindData: Pair<String, String?>
                    // A publisher id takes priority. Only rows without one fall back to the writer
                    // id, which may itself be null.
                    if (publisherId != null) {
                        setOnClickListener(
                            ActionClickListener(
                                this@ResultAdapter,
                                data,
                                sectionTitle
                            )
                        )
                        bindData = Pair("publisher", data.publisherId!!)
                    } else {
                        val writerId = data.getWriterId()
                        setOnClickListener(
                            DataActionClickListener(
                                this@ResultAdapter,
                                writerId,
                                sectionTitle,
                                data
                            )
                        )
                        bindData = Pair("writer", writerId)
                    }

                    val authorNameTextView = findViewById<TextView>(R.id.author_name)
                    authorNameTextView?.apply {
                        text = sectionTitle
                        sectionTitleColorAsInt?.let {
                            setTextColor(sectionTitleColorAsInt)
                        }

                        loadIconInto(sectionSubTitle)
                    }

                    val dewyDeHideImage = findViewById<Button>(R.id.btn_dewy_hide)
                    // The callback reports isTransferable. True calls onFilterAsyncAlt and, on
                    // completion, marks the item as not followed. False calls onFilterAsync and
                    // marks it followed. Both completions then rebind this holder.
                    dewyDeHideImage?.let { button ->
                        RentalButtonStyler.bindToggleAction(button, data) { isTransferable ->
                            val filterKey = bindData.first
                            // A null value can only come from the writer branch; it ends the
                            // callback without contacting the listener.
                            val filterValue = bindData.second ?: return@bindToggleAction

                            if (isTransferable) {
                                listener?.onFilterAsyncAlt(
                                    filterKey,
                                    filterValue.toString()
                                ) {
                                    data.followStatus = false
                                    bind(data)
                                }
                            } else {
                                listener?.onFilterAsync(
                                    filterKey,
                                    filterValue.toString()
                                ) {
                                    data.followStatus = true
                                    bind(data)
                                }
                            }
                        }
                    }
                }
            } catch (th: Throwable) {
                // A failure while binding is only printed, so the row keeps whatever views were
                // set before the throw.
                th.printStackTrace()
            }
        }
    }
}
