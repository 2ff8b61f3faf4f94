package settings

import android.view.View

/**
 * Click on a card row of the settings menu: hands the row's icon id, which names the menu entry,
 * to the fragment.
 */
class CardClickListener(
    val holder: CardViewHolder,
    val kind: Int,
    val item: SettingsMenuItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.listener.onMenuItemClick(item.iconId)
    }
}
