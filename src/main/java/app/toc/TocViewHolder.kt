/*
 * Holds a row's HeaderBinding for TocAdapter and recolors the row background and label text,
 * printing and ignoring any error while doing so.
 */
package app.toc

import androidx.recyclerview.widget.RecyclerView
import ui.binding.HeaderBinding

class TocViewHolder(val binding: HeaderBinding, val listener: TocAndBookmarksFragment.Listener?) : RecyclerView.ViewHolder(binding.root) {

    fun setColors(bg: Int, text: Int) {
        try {
            binding.root.setBackgroundColor(bg)
            binding.tvLocation.setTextColor(text)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
