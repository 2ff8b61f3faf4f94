/*
 * Holds a notification row's binding and the activity, and recolours the row from colours stored
 * in AppPreferences. applyThemeColors reads four preference keys. Each value that parses to a
 * colour is applied: title and body text, the menu icon tint, the timestamp, and the expiry text.
 * A missing or unparseable value leaves that view's current colour. Any exception is printed and
 * ignored.
 */
package app.notification

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.recyclerview.widget.RecyclerView
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import th.or.evtetix.tkread.features.notification.NotificationActivity
import viewbinding2.NotificationItemBinding

class NotificationViewHolder(val binding: NotificationItemBinding, @JvmField val listener: NotificationActivity) : RecyclerView.ViewHolder(binding.root) {
    fun applyThemeColors() {
        try {
            AppPreferences.apply {
                parseColorOrNull(getString("pref_color_title"))?.let {
                    with(binding) {
                        titleText.setTextColor(it)
                        bodyText.setTextColor(it)
                    }
                }
                parseColorOrNull(getString("pref_color_grey_4"))?.let {
                    // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon
                    // keeps its shape.
                    binding.menuButton.drawable.setColorFilter(PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP))
                }
                parseColorOrNull(getString("pref_color_grey_3"))?.let {
                    binding.timestampText.setTextColor(it)
                }
                parseColorOrNull(getString("pref_color_primary_variant"))?.let {
                    binding.expireText.setTextColor(it)
                }
            }
        } catch(e: Throwable) {
            e.printStackTrace()
        }
    }

}
