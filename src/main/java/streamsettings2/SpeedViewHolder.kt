/*
 * Holds one speed row's binding and the sheet that owns the list.
 */
package streamsettings2

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemSwipeListBinding

class SpeedViewHolder(val binding: ItemSwipeListBinding, val listener: StreamSettingsSheet) : RecyclerView.ViewHolder(binding.root as LinearLayout)
