package app.ui.menu

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemTwoTextBinding

/**
 * Backgrounds are loaded once here, so each bind only picks one of the two.
 */
class ItemViewHolder(
        val binding: ItemTwoTextBinding,
        @JvmField
        val listener: MenuAdapter.OnItemClickListener,
) : RecyclerView.ViewHolder(binding.root) {

    val normalBackground =
            itemView.resources.getDrawable(2131230851, null)

    val selectedBackground =
            itemView.resources.getDrawable(2131230855, null)

}
