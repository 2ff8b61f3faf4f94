/*
 * Binds one followed publisher into a button row: label text and color, an icon, a click listener
 * and a follow toggle. The toggle calls the FilterActionListener with the filter ("publisher",
 * uid). It passes a FollowAction or an UnfollowAction, which flips followStatus and rebinds this
 * holder once the listener runs it. Any throw is printed and leaves the row partly bound.
 */
package app.following

import th.or.evtetix.tkread.R
import androidx.recyclerview.widget.RecyclerView
import app.image.getResourceUri
import app.image.isDarkMode
import app.image.loadIconInto
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model2.FollowedModel
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import viewbinding.ItemButtonBinding

class FollowingViewHolder(
    private val binding: ItemButtonBinding,
    val listener: FilterActionListener?,
) : RecyclerView.ViewHolder(binding.getRoot()) {

    fun bind(data: FollowedModel.Follow) {
        val root = itemView

        try {
            val context = root.getContext()
            // Fallback icon chosen by the current theme; it is used only when the item has no
            // imageWebp.
            val placeholderId = if (context.isDarkMode()) R.drawable.audio_bkg_dark else R.drawable.audio_bkg_light

            // A null uid throws here, so the row keeps whatever it showed before and nothing below
            // gets bound.
            val uid = data.uid!!

            val filter = Pair("publisher", uid)

            val rawLabelColor = AppPreferences.getString("pref_color_section_title")
            val labelTextColorHex = rawLabelColor.parseColorOrNull()


            val labelTitle = data.name?.toString()?.trim() ?: ""

            val img = data.imageWebp?.toString()?.trim()
                ?: context.getResourceUri(placeholderId).toString()

            root.setOnClickListener(FollowingClickListener(this, data, labelTitle))

            val binding = binding
            val label = binding.titleView

            label.text = labelTitle
            if (labelTextColorHex != null) {
                label.setTextColor(labelTextColorHex)
            }
            label.loadIconInto(img)

            val action = binding.actionButton
            val item = data.toContentItem()
            RentalButtonStyler.bindToggleAction(action, item) { isUnlocked ->
                val visibility = filter.second
                val category = filter.first
                // A true isUnlocked leads to unfollowing and false to following. With a null
                // listener the tap has no effect.
                if (isUnlocked) {
                    // Unfollow the publisher
                    listener?.onFilterAsyncAlt(category, visibility, UnfollowAction(data, this))
                } else {
                    // Follow the publisher
                    listener?.onFilterAsync(category, visibility, FollowAction(data, this))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
