/*
 * Fills one writer row with title text, an optional title color from preferences, an icon, a click
 * listener and a toggle button. The toggle sends the writer's uid to the listener together with a
 * FollowAction or UnfollowAction. The listener can run that action to set followStatus and call
 * bind again on this same holder.
 */
package app.followed

import th.or.evtetix.tkread.R
import android.widget.TextView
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

class WriterViewHolder(
    private val binding: ItemButtonBinding,
    val listener: FilterActionListener?
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: FollowedModel.Follow) {
        val itemView = itemView
        // Any failure is printed and leaves the row partly bound instead of crashing the list.
        try {
            val context = itemView.context
            // The fallback icon differs by theme, and it is used only when the entry has no
            // imageWebp.
            val resId = if (context.isDarkMode()) {
                R.drawable.baseline_filter_hdr_24
            } else {
                R.drawable.baseline_filter_hdr_24_black
            }
            val textColor = parseColorOrNull(AppPreferences.getString("pref_color_section_title"))
            val name = data.name?.trim() ?: ""
            val image = data.imageWebp?.trim()
                ?: context.getResourceUri(resId).toString()
            itemView.setOnClickListener(WriterClickListener(this, data, name))
            binding.titleView.also {
                it.text = name
                textColor?.also(it::setTextColor)
                it.loadIconInto(image)
            }
            val target = binding.actionButton
            val registeredContent = data.toContentItem()
            RentalButtonStyler.bindToggleAction(
                button = target,
                data = registeredContent,
                onToggle = { toggled: Boolean ->
                    val key = Pair("writer", data.uid ?: return@bindToggleAction)
                    val label = key.first
                    val value = key.second
                    when {
                        // A toggled value of true sends the Alt request with UnfollowAction, and
                        // false sends the plain request with FollowAction.
                        toggled -> {
                            listener?.onFilterAsyncAlt(label, value, UnfollowAction(data, this))
                        }
                        else -> listener?.onFilterAsync(label, value, FollowAction(data, this))
                    }
                }
            )
        } catch (exc: Throwable) {
            exc.printStackTrace()
        }
    }
}
