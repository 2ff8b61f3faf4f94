/*
 * Binds table-of-contents rows for a RecyclerView, where each item is a Pair whose second value is
 * a Link. Each row shows the link's title, takes colors from the color mode and is highlighted
 * when its href equals selectedId. Rows are inflated from item_toc into a HeaderBinding wrapped by
 * TocViewHolder, and every row gets an ActionClickListener carrying its item.
 */
package app.toc

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import app.R
import app.image.dpToPx
import app.listeners.ActionClickListener
import org.readium.r2.shared.Link
import ui.binding.HeaderBinding

class TocAdapter(
    val items: ArrayList<*>?,
    val selectedId: String?,
    val listener: TocAndBookmarksFragment.Listener?,
    colors: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val colorMode: Int = colors


    /**
     * TOC CELL
     */

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TocViewHolder

        // Items must be Pairs whose second value is a Link. A null entry leaves the row as it was
        // last bound, and any other type throws ClassCastException.
        val item = items?.get(position) as Pair<*, *>? ?: return
        // With five items, only position 4 counts as last, so only its progressBarContainer is
        // hidden.
        val isLast = position + 1 == itemCount
        val binding = viewHolder.binding

        binding.tvLocation.text = (item.second as Link).title ?: "-"
        viewHolder.itemView.setOnClickListener(ActionClickListener(item, 1, viewHolder))
        binding.progressBarContainer.visibility = if (isLast) View.GONE else View.VISIBLE

        /**
         * Check if item is selected based on its href
         */
        val isItemSelected = selectedId != null && selectedId == (item.second as Link).href

        // The two night modes and mode 3 have their own palettes, and any other value falls back
        // to the white default. In every branch a selected row gets its own background color.
        when (colorMode) {

            // Bright
            AppCompatDelegate.MODE_NIGHT_NO -> {

                // Bright Theme
                val selectedColor = if (isItemSelected) Color.parseColor("#EED4A4") else Color.parseColor("#FFEBC6")
                val textColor = Color.parseColor("#A98852")
                viewHolder.setColors(selectedColor, textColor)
            }

            // Dark
            AppCompatDelegate.MODE_NIGHT_YES -> {

                // Dark Theme
                val selectedColor = if (isItemSelected) Color.parseColor("#152535") else Color.parseColor("#0B1723")
                val textColor = Color.parseColor("#C8C8C8")
                viewHolder.setColors(selectedColor, textColor)
            }

            3 -> {
                val selectedColor = if (isItemSelected) Color.DKGRAY else Color.parseColor("#141414")
                val textColor = Color.parseColor("#EEEEEE")
                viewHolder.setColors(selectedColor, textColor)
            }

            // Default
            else -> {

                // Default Theme
                val selectedColor = if (isItemSelected) Color.LTGRAY else Color.parseColor("#FFFFFF")
                val textColor = Color.parseColor("#1D252C")
                viewHolder.setColors(selectedColor, textColor)
            }
        }

        try {
            // Set Label padding; entries pointing to an anchor get an extra indent
            val padding = 16.dpToPx()
            // An href such as "ch1.xhtml#part2" gets 24 dp more start padding, 40 dp in all, while
            // "ch1.xhtml" keeps 16 dp on every side.
            if ((item.second as Link).href?.contains("#") == true) {
                binding.tvLocation.setPadding(24.dpToPx() + padding, padding, padding, padding)
            } else {
                binding.tvLocation.setPadding(padding, padding, padding, padding)
            }


        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val row = inflater.inflate(R.layout.item_toc, parent, false)
        // The row root must be a LinearLayout with toc_divider and toc_label children, or the cast
        // or the !! throws while inflating.
        return TocViewHolder(HeaderBinding(row as LinearLayout, row.findViewById(R.id.toc_divider)!!, row.findViewById(R.id.toc_label)!!), listener)
    }
}
