/*
 * Holds one quality row's binding together with the settings sheet that owns the list.
 */
package streamsettings

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemSwipeListBinding

class StreamQualityViewHolder(
    val binding: ItemSwipeListBinding,
    val listener: StreamSettingsSheet
) : RecyclerView.ViewHolder(binding.root)
