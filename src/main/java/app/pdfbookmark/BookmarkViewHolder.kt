/*
 * Holds one bookmark row's bound views and the activity, and recolours the row when the adapter
 * binds it.
 */
package app.pdfbookmark

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity
import ui.binding.ItemRowBinding

class BookmarkViewHolder(@JvmField val binding: ItemRowBinding, @JvmField val listener: PdfBookmarkActivity) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.rootView) {

    fun setColors(bgColor: Int, textColor: Int) {
        // Any Throwable here is printed and swallowed, so colours set before the failing step stay
        // applied.
        try {
            binding.rootView.setBackgroundColor(bgColor)
            binding.subtitle.setTextColor(textColor)
            (binding.trackNumber as TextView).setTextColor(textColor)
            binding.title.setTextColor(textColor)
            // The text colour tints the icon drawable with SRC_ATOP so it matches the labels.
            binding.icon.drawable.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }


}
