/*
 * Shows ContentContributor entries in a RecyclerView, using a two-text row with a chevron for
 * enabled entries and a divider-style row for the rest. onCreateViewHolder inflates the layout for
 * the view type and builds its binding by hand, throwing if a required child view is missing.
 * onBindViewHolder compares each entry's role with its neighbours' roles. Runs of the same role
 * therefore show the role label once, and every entry whose next entry shares its role gets the
 * selected background. Text and chevron colours come from the pref_color_grey_3 preference, with
 * black as the fallback.
 */
package app.ui.menu

import th.or.evtetix.tkread.R
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.contributor.ContentContributor
import app.image.parseColorOrNull
import app.listeners.DetailsClickListener
import app.preferences.AppPreferences
import viewbinding.ItemTextCheckBinding
import viewbinding.ItemTwoTextBinding

class MenuAdapter(
        private val items: ArrayList<ContentContributor>,
        private val listener: OnItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Anything other than isEnabled == true gives type 0, the divider row; only true gives type 1.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isEnabled == true) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // This id is the default for the throw below: if the title was found but no binding was
        // returned, the subtitle is the missing view.
        var missingId = R.id.text_menu_subtitle
        if (viewType == 1) {
            val rowView = inflater.inflate(R.layout.item_menu_two_text, parent, false)
            val titleView = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_title)
            if (titleView != null) {
                val subtitleView = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_subtitle)
                if (subtitleView != null) {
                    // The root of item_menu_two_text must be a LinearLayout, or this cast throws
                    // ClassCastException.
                    val binding = ItemTwoTextBinding(rowView as LinearLayout, titleView, subtitleView)
                    return ItemViewHolder(binding, listener)
                }
            } else {
                missingId = R.id.text_menu_title
            }
            throw NullPointerException(
                    "Missing required view with ID: " + rowView.resources.getResourceName(missingId)
            )
        }
        val rowView = inflater.inflate(R.layout.item_menu_divider, parent, false)
        val titleView = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_title)
        if (titleView != null) {
            // The divider layout's second TextView is found by the subtitle id and kept as the
            // binding's actionView.
            val actionView = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_subtitle)
            if (actionView != null) {
                // The root of item_menu_divider must be a RelativeLayout, or this cast throws.
                val binding = ItemTextCheckBinding(rowView as RelativeLayout, titleView, actionView)
                return DividerViewHolder(binding)
            }
        } else {
            missingId = R.id.text_menu_title
        }
        throw NullPointerException(
                "Missing required view with ID: " + rowView.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val thisItem = items[position]
        // getOrNull returns null past either end, so a missing neighbour's role reads as null. An
        // end entry whose own role is null therefore counts as matching that neighbour.
        val nextItem = items.getOrNull(position + 1)
        val nextItemRole = nextItem?.role
        val prevItem = items.getOrNull(position - 1)
        // The role label is only shown on the first item of a run sharing the same role
        val topTrim = prevItem?.role == thisItem.role
        // Items followed by one with the same role get the other background
        val bottomTrim = thisItem.role == nextItemRole
        val roleLabel = thisItem.label
        val name = thisItem.contributorName.orEmpty()
        val defaultColor = Color.BLACK
        if (holder is DividerViewHolder) {
            val binding = holder.binding
            binding.titleView.text = name
            (binding.actionView as TextView).text = if (topTrim) "" else roleLabel
            // When parseColorOrNull yields null, the title falls back to black.
            val color = parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))
                    ?: defaultColor
            binding.titleView.setTextColor(color)
            holder.itemView.background = if (bottomTrim) {
                holder.selectedBackground
            } else {
                holder.normalBackground
            }
            return
        }
        // Holders of any other type are left unbound.
        if (holder !is ItemViewHolder) return
        val binding = holder.binding
        binding.titleView.text = name
        binding.subtitleView.text = if (topTrim) "" else roleLabel
        val color = parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))
                ?: defaultColor
        // SRC_ATOP tints the chevron's opaque pixels with the same colour as the title text.
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val itemView = holder.itemView
        // The chevron is loaded again on every bind and placed at the right end of the title, at
        // its intrinsic size.
        val drawable = itemView.resources.getDrawable(R.drawable.ic_menu_chevron_right, null)
        binding.titleView.setTextColor(color)
        if (drawable != null) {
            drawable.colorFilter = filter
            binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        itemView.background = if (bottomTrim) {
            holder.selectedBackground
        } else {
            holder.normalBackground
        }
        // Each bind replaces the row's click listener with a new DetailsClickListener for this
        // entry, so a recycled row never keeps the previous entry's handler.
        itemView.setOnClickListener(DetailsClickListener(holder, 2, thisItem))
    }

    override fun getItemCount() = items.size

    /**
     * Callback for a chosen contributor entry; the adapter hands it to every ItemViewHolder it
     * creates.
     */
    interface OnItemClickListener {
        fun onItemClick(item: ContentContributor)
    }
}
