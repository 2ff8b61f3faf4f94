/*
 * Holds a clickable menu row from the two-text binding, along with the adapter's item-click
 * listener and the normal and selected backgrounds, which are loaded once when the holder is
 * created.
 */
package app.ui.menu

import th.or.evtetix.tkread.R
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemTwoTextBinding

class ItemViewHolder(
        val binding: ItemTwoTextBinding,
        @JvmField
        val listener: MenuAdapter.OnItemClickListener,
) : RecyclerView.ViewHolder(binding.root) {

    val normalBackground =
            itemView.resources.getDrawable(R.drawable.list_item_background, null)

    val selectedBackground =
            itemView.resources.getDrawable(R.drawable.list_item_background_selected, null)

}
