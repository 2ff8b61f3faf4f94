/*
 * Binds one followed item into a text-button row: the label gets the trimmed name, an optional
 * color from preferences and an icon. A row click reports the item to the FilterActionListener,
 * and the follow toggle is wired through RentalButtonStyler with a FollowToggleHandler. The click
 * wiring and the toggle binding each sit in their own try, so a throw there is printed and the
 * rest of the row still binds.
 */
package app.followed.ui

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.loadIconInto
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model2.FollowedModel
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import viewbinding2.ButtonTextBinding

class PublisherViewHolder(
    private val binding: ButtonTextBinding,
    val listener: FilterActionListener,
) : RecyclerView.ViewHolder(binding.getRoot()) {

    fun bind(data: FollowedModel.Follow) {
        val binding = binding

        try {
            val labelTextColorHex = AppPreferences.getString("pref_color_section_title").parseColorOrNull()

            val labelTitle = data.name?.toString()?.trim() ?: ""
            val img = data.imageWebp?.toString()?.trim() ?: ""

            try {
                binding.getRoot().setOnClickListener {
                    // A subcategory follow reports its parent catUid first and its own uid third.
                    // For example, followKey "subcategory" with catUid "c1" and uid "s2" gives
                    // (c1, type, s2), while any other key gives (uid, type, null).
                    listener.onFilterFirst(if (data.followKey == "subcategory") data.catUid else data.uid, data.contentType, data.uid.takeIf { data.followKey == "subcategory" })
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val labelView = binding.label

            labelView.text = labelTitle
            if (labelTextColorHex != null) {
                labelView.setTextColor(labelTextColorHex)
            }
            labelView.loadIconInto(img)

            try {
                // Bind the action button using shared styler
                RentalButtonStyler.bindToggleAction(
                    binding.actionButton,
                    data.toContentItem(),
                    FollowToggleHandler(data, this)
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
