/*
 * Holds one row's binding and the listener it was created with. It recolors the row's root, its
 * three texts and its icon when the adapter binds it.
 */
package app.bookmark2

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.toc.TocAndBookmarksFragment
import ui.binding.ItemRowBinding

/**
 * List element.
 */
class BookmarkViewHolder(
        val binding: ItemRowBinding,
        val listener: TocAndBookmarksFragment.Listener?
): RecyclerView.ViewHolder(binding.rootView)
{

    /**
     * Applies the background and text colors of the current color mode.
     */
    fun applyColors(background: Int, foreground: Int)
    {
        // Errors are only logged.
        try
        {
            (binding.rootView as ConstraintLayout).setBackgroundColor(background)
            binding.subtitle.setTextColor(foreground)
            (binding.trackNumber as TextView).setTextColor(foreground)
            binding.title.setTextColor(foreground)

            val typedDrawable = binding.icon.drawable
            // SRC_ATOP paints the foreground color over the icon's opaque pixels only, keeping its
            // shape.
            typedDrawable.colorFilter = PorterDuffColorFilter(foreground, PorterDuff.Mode.SRC_ATOP)
        }
        catch (e: Throwable)
        {
            // A failure partway, such as a root that is not a ConstraintLayout or an icon with no
            // drawable, leaves the earlier colors applied and is only printed.
            e.printStackTrace()
        }
    }

}
