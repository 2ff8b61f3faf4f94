/*
 * Holds an ItemRowBinding for one list row, with the SettingsFragment kept as its listener.
 */
package settings

import androidx.recyclerview.widget.RecyclerView
import ui.binding.ItemRowBinding

class MenuItemViewHolder(val binding: ItemRowBinding, val listener: SettingsFragment) : RecyclerView.ViewHolder(binding.root)
