/*
 * Bookmark row holder that keeps its two-text binding and the listener for row actions.
 */
package app.episode

import androidx.recyclerview.widget.RecyclerView
import viewbinding2.FrameTwoTextBinding

class BookmarkViewHolder(
        val binding: FrameTwoTextBinding,
        val listener: BookmarkListener)
    : RecyclerView.ViewHolder(binding.container)
