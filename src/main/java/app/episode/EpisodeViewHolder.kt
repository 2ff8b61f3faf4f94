/*
 * Episode row holder whose binding root must be a FrameLayout; listener is a plain JVM field.
 */
package app.episode

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.EpisodeItemBinding

class EpisodeViewHolder(
        val binding: EpisodeItemBinding,
        @JvmField
        val listener: BookmarkListener
        )
    : RecyclerView.ViewHolder(binding.root as FrameLayout)
