/*
 * Holds one video row's binding and the adapter's listener, and switches the row's bookmark icon
 * between its filled and outline forms.
 */
package th.or.evtetix.tkread.features.library.details.video

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import th.or.evtetix.tkread.R
import viewbinding2.VideoItemBinding

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class VideoViewHolder(
    val binding: VideoItemBinding,
    @JvmField
    val listener: VideoListAdapter.ItemActionListener
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Loads a fresh drawable for the chosen state and tints it with templeColor using SRC_ATOP;
     * the filter is set after setImageDrawable so it lands on the new drawable.
     */
    fun setBookmarked(flag: Boolean) {
        val image = if (flag) R.drawable.bookmark_filled_24 else R.drawable.bookmark_24
        val drawable = ResourcesCompat.getDrawable(itemView.resources, image, null)
        val colorFilter = PorterDuffColorFilter(itemView.resources.getColor(R.color.templeColor, null), PorterDuff.Mode.SRC_ATOP)
        binding.bookmarkButton.setImageDrawable(drawable)
        binding.bookmarkButton.drawable.colorFilter = colorFilter
    }
}
