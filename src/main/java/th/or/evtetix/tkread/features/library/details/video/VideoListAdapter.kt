/*
 * Shows a capped list of video content items in a RecyclerView. onCreateViewHolder inflates the
 * video_item layout, looks up each child view and wraps them in a VideoItemBinding inside a
 * VideoViewHolder. onBindViewHolder then fills that binding from the ContentItem at the position,
 * attaches click listeners to the bookmark button and the whole row, and applies text and icon
 * colours read from AppPreferences.
 */
package th.or.evtetix.tkread.features.library.details.video

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.content.model.ContentItem
import app.image.formatBuddhistDate
import app.image.fromHtml
import app.image.parseColorOrNull
import app.listeners.ActionClickListener
import app.listeners.DetailsClickListener
import app.preferences.AppPreferences
import app.text.DurationFormatter
import th.or.evtetix.tkread.R
import viewbinding2.VideoItemBinding

class VideoListAdapter(
    val items: ArrayList<ContentItem>,
    private val listener: ItemActionListener,
    private val limit: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemActionListener {
        fun onItemSelected(item: ContentItem)
        fun onRemoveRequested(item: ContentItem)
    }

    /**
     * Shows at most limit rows: with limit 3 and 5 items the count is 3, and with limit 3 and 2
     * items it is 2.
     */
    override fun getItemCount() = minOf(limit, items.size)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
        ) {
        // The item is read before the holder type is checked, so every bound position must be a
        // valid index into items.
        val currentItem = items[position]

        if (holder !is VideoViewHolder) return
        holder.binding.descriptionText.text = if (currentItem.description != null) {
            currentItem.description!!.fromHtml()
        } else {
            ""
        }
        holder.binding.titleText.text = currentItem.title ?: ""
        holder.binding.dateText.text = if (currentItem.uploadDate != null) {
            formatBuddhistDate(currentItem.uploadDate!!, "d MMMM yyyy")
        } else {
            null
        }
        holder.binding.durationText.text = DurationFormatter.format(currentItem.duration, " นาที")

        // A new listener carrying this holder and this item is made on every bind and replaces the
        // old one, so a recycled row never reports its previous item.
        val currentItemClickListener = ActionClickListener(
            holder,
            0,
            currentItem
        )
        holder.binding.bookmarkButton.setOnClickListener(
            currentItemClickListener
        )

        val openBookClickListener = DetailsClickListener(
            holder,
            0,
            currentItem
        )
        holder.itemView.setOnClickListener(openBookClickListener)

        // The rent button is hidden only when author equals the exact string Rented; any other
        // value, including null, shows it.
        holder.binding.rentButton.visibility = if (currentItem.author == "Rented") View.GONE else View.VISIBLE

        AppPreferences.prefs.run {
            // Each colour is applied only when its preference parses to a colour; otherwise these
            // views keep the colours they already have.
            AppPreferences.getString("pref_color_grey_3").parseColorOrNull()?.toInt()
                ?.let {
                    holder.binding.run {
                        titleText.setTextColor(it)
                        dateText.setTextColor(it)
                        durationText.setTextColor(it)
                        bookmarkButton.drawable.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            AppPreferences.getString("pref_color_grey_4").parseColorOrNull()?.toInt()
                ?.let {
                    holder.binding.descriptionText.setTextColor(it)
                }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item, parent, false)
        // Bind the item views by hand; the first missing one is reported by its resource name
        var missingId = R.id.button_video_play
        // missingId always names the view about to be looked up, so when a lookup returns null the
        // early exit from run leaves it on that view; e.g. a layout without text_title leaves run
        // with missingId = R.id.text_title.
        run {
            // The play button is only checked for presence and is not passed into the binding.
            ViewBindings.findChildViewById<Button>(view, R.id.button_video_play) ?: return@run
            missingId = R.id.button_item_rent
            val rentButton = ViewBindings.findChildViewById<Button>(view, R.id.button_item_rent) ?: return@run
            missingId = R.id.image_button_bookmark
            val bookmarkButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.image_button_bookmark) ?: return@run
            missingId = R.id.text_title
            val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.text_title) ?: return@run
            missingId = R.id.text_item_date
            val dateText = ViewBindings.findChildViewById<TextView>(view, R.id.text_item_date) ?: return@run
            missingId = R.id.text_description
            val descriptionText = ViewBindings.findChildViewById<TextView>(view, R.id.text_description) ?: return@run
            missingId = R.id.text_duration
            val durationText = ViewBindings.findChildViewById<TextView>(view, R.id.text_duration) ?: return@run
            // Returning from inside run leaves onCreateViewHolder directly, so the throw below is
            // reached only after a failed lookup.
            return VideoViewHolder(
                VideoItemBinding(
                    view as LinearLayout,
                    rentButton,
                    bookmarkButton,
                    titleText,
                    dateText,
                    descriptionText,
                    durationText
                ),
                listener
            )
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
