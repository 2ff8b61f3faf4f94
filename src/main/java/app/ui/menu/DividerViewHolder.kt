package app.ui.menu

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemTextCheckBinding

/**
 * Both backgrounds are loaded once per holder, so binding only swaps references.
 */
class DividerViewHolder(
        val binding: ItemTextCheckBinding
) : RecyclerView.ViewHolder(binding.root) {

    val normalBackground =
            itemView.resources.getDrawable(2131230851, null)

    val selectedBackground =
            itemView.resources.getDrawable(2131230855, null)

}
