/*
 * Holds a menu row built from the check-text binding, and loads its normal and selected background
 * drawables once, when the holder is created.
 */
package app.ui.menu

import th.or.evtetix.tkread.R
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemTextCheckBinding

class DividerViewHolder(
        val binding: ItemTextCheckBinding
) : RecyclerView.ViewHolder(binding.root) {

    val normalBackground =
            itemView.resources.getDrawable(R.drawable.list_item_background, null)

    val selectedBackground =
            itemView.resources.getDrawable(R.drawable.list_item_background_selected, null)

}
