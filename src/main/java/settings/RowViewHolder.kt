package settings

import androidx.recyclerview.widget.RecyclerView
import viewbinding2.IconItemBinding2

/**
 * Holds a row binding and the fragment; binding.root is the view RecyclerView recycles.
 */
class RowViewHolder(val binding: IconItemBinding2, val listener: SettingsFragment) : RecyclerView.ViewHolder(binding.root)
