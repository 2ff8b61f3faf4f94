/*
 * Holds one booked-content row's binding together with the listeners and fragment that its click
 * handlers read.
 */
package app.booking.list

import androidx.recyclerview.widget.RecyclerView
import app.filter.SwipeRefreshListFragment
import app.preferences.AppPreferences
import app.image.parseColorOrNull
import viewbinding2.BookedContentItemBinding

class BookedContentViewHolder(
    val binding: BookedContentItemBinding,
    val listener: SwipeRefreshListFragment.Listener,
    val actionListener: BookedContentAdapter.ActionListener?,
    val fragment: BookedContentFragment?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Recolours the title and waiting text, the author and subtitle, and the date from three
     * colour preferences. A preference that does not parse leaves its views unchanged, and any
     * exception is printed and ignored.
     */
    fun applyThemeColors() {
        try {
            parseColorOrNull(AppPreferences.getString("pref_color_title"))?.let {
                binding.titleText.setTextColor(it)
                binding.waitingText.setTextColor(it)
            }
            parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))?.let {
                binding.authorText.setTextColor(it)
                binding.subtitleText.setTextColor(it)
            }
            parseColorOrNull(AppPreferences.getString("pref_color_primary"))?.let {
                binding.dateText.setTextColor(it)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
