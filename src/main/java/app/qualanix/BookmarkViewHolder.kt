package app.qualanix

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import com.melnetec.ebookreader.pdf.bookmark.QualaNixActivity
import ui.binding.ItemRowBinding

class BookmarkViewHolder(val binding: ItemRowBinding, val listener: QualaNixActivity) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

    /**
     * The icon drawable is tinted in place. Any failure, such as a null drawable, is only logged,
     * and the views before it stay recoloured.
     */
    fun setColors(bgColor: Int, textColor: Int) {
        try {
            binding.root.setBackgroundColor(bgColor)
            binding.subtitle.setTextColor(textColor)
            (binding.divider as TextView).setTextColor(textColor)
            binding.title.setTextColor(textColor)
            binding.icon.drawable.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }


}
