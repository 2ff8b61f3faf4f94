/*
 * Holds a FrameImageBinding for one list row, with the SettingsFragment kept as its listener.
 */
package settings

import androidx.recyclerview.widget.RecyclerView
import viewbinding2.FrameImageBinding

class RowViewHolder(val binding: FrameImageBinding, val listener: SettingsFragment) : RecyclerView.ViewHolder(binding.root)
