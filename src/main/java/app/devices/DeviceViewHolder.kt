/*
 * Holds one device row's views and the listener for its actions, and recolors the name and status
 * text from preference colors.
 */
package app.devices

import androidx.recyclerview.widget.RecyclerView
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import viewbinding2.ItemHost

// ============================================================
// Device ViewHolder
// ============================================================

internal class DeviceViewHolder(
    val binding: ItemHost,
    val listener: DeviceActionListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Called on each bind. An absent or unparsable color keeps the layout's color, and an
     * exception while setting the status color also skips the name color.
     */
    fun applyPreferenceColors() {
        try {
            val views = binding
            var localNumber =
                AppPreferences.string("pref_color_grey_3").parseColorOrNull()?.toInt()
            if (localNumber != null) {
                views.statusText.setTextColor(localNumber!!)
            }
            localNumber =
                AppPreferences.string("pref_color_grey_2").parseColorOrNull()?.toInt()
            if (localNumber != null) {
                views.nameText.setTextColor(localNumber!!)
            }
            return
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
    }
}
