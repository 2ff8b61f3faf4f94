/*
 * Holds an ItemFrameBinding for one list row, with the SettingsFragment kept as its listener.
 */
package settings

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemFrameBinding

class CardViewHolder(val binding: ItemFrameBinding, val listener: SettingsFragment) : RecyclerView.ViewHolder(binding.root)
