/*
 * Shows a list of follow targets as toggle rows in a RecyclerView, one row per entry in items.
 * onCreateViewHolder inflates the toggle layout, wraps it in a FollowViewHolder and gives that
 * holder its binding and the fragment. onBindViewHolder then sets the toggle from the item's
 * followStatus and attaches a FollowClickListener built from the item, the holder, the follow key
 * and the uid. It also fills the two labels and applies an optional colour read from
 * AppPreferences.
 */
package app.following2

import th.or.evtetix.tkread.R
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import viewbinding2.ToggleTextBinding

class FollowAdapter(
    val items: List<FollowItem>,
    val listener: FollowingFragment,
    val contentType: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * followStatus is the only mutable field, and each bind reads it to set the toggle and choose
     * the label format.
     */
    data class FollowItem(
        val title: String? = null,
        val name: String? = null,
        var followStatus: Boolean = false,
        val followKey: String? = null,
        val uid: String? = null
    )

    override fun getItemCount(): Int = items.size

    /**
     * viewType is ignored because every row uses one layout, and the holder's lateinit fields are
     * filled here before any bind reads them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_toggle_text, parent, false)
        val binding = ToggleTextBinding.bind(itemView)

        val viewHolder = FollowViewHolder(itemView)
        viewHolder.binding = binding
        viewHolder.listener = listener

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // onCreateViewHolder only ever returns a FollowViewHolder, so this check always passes.
        if (holder is FollowViewHolder) {
            // A null key or uid becomes an empty string, so a missing followKey never matches
            // "publisher".
            val followKey = item.followKey.orEmpty()
            val authorID = item.uid.orEmpty()

            holder.binding.toggle.isChecked = item.followStatus
            // A fresh listener is attached on every bind, so a recycled row acts on the item it
            // currently shows.
            holder.binding.toggle.setOnClickListener(
                FollowClickListener(
                    item,
                    holder,
                    followKey,
                    authorID
                )
            )

            // Publishers in the video section are labelled as a channel instead of by title
            val isPublisher = followKey == "publisher"
            if (isPublisher && contentType == "video") {
                item.followStatus.also {
                    holder.binding.second.text =
                        if (it) holder.itemView.context.getString(R.string.label_follow_with_item, "ติดตาม Channel")
                        else "ติดตาม Channel"
                    holder.binding.first.text = item.name
                }
            } else {
                item.followStatus.also {
                    holder.binding.second.text =
                        if (it) holder.itemView.context.getString(R.string.label_follow_with_item, item.title)
                        else item.title
                    holder.binding.first.text = item.name
                }
            }

            // This is read on every bind; when parseColorOrNull yields null, the text colour and
            // toggle tint stay unchanged.
            val textColor =
                AppPreferences.getString("pref_color_grey_3").parseColorOrNull()

            textColor?.also {
                holder.binding.second.setTextColor(it)

                // SRC_ATOP paints the colour only over the drawable's opaque pixels, which tints
                // the toggle background but keeps its shape.
                holder.binding.toggle.background.colorFilter =
                    PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }
}
