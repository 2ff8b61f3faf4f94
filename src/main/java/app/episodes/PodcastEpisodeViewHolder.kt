/*
 * Holds one episode row and styles it. bind sets the action button's icon and visibility from the
 * item's status and sample flag, while setIcon, applyGreyColors and setProgress update the
 * favorite icon, grey tints and progress bar. Grey colors come from preference strings when they
 * parse and from resources otherwise. bind, setIcon and setProgress print errors instead of
 * throwing.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentItem
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import viewbinding2.PodcastEpisodeItemBinding

class PodcastEpisodeViewHolder(
    val binding: PodcastEpisodeItemBinding,
    @JvmField val listener: EpisodeAdapter.EpisodeListener
) : RecyclerView.ViewHolder(binding.root) {
    val greyColor: Int
    /**
     * Kept from construction so bind can restore the title's original colors after a sample item
     * greyed it.
     */
    private val defaultTitleColors = binding.titleText.textColors

    init {
        val c1 = parseColorOrNull(AppPreferences.getString("pref_color_grey_1"))
        // A parseable preference color wins; otherwise the resource grey is used.
        greyColor = c1?.toInt() ?: binding.root.resources.getColor(R.color.episode_title_grey, null)
    }

    fun bind(content: ContentItem) {
        try {
            val status = content.author
            val openIconRes: Int
            if (status == "Rented") {
                openIconRes = R.drawable.ic_episode_play
            } else {
                openIconRes = R.drawable.ic_episode_locked
            }
            // Sample items hide the download button, grey the title and show the duration in
            // minutes; other items restore both the button and the title colors.
            if (content.chapterUid == "Sample") {
                binding.downloadButton.setVisibility(8)
                binding.titleText.setTextColor(Color.parseColor("#A1A1A1"))
                binding.durationText.setText("${content.duration} นาที")
            } else {
                binding.downloadButton.setVisibility(View.VISIBLE)
                binding.titleText.setTextColor(defaultTitleColors)
            }
            val res = binding.downloadButton.resources
            val openIcon = res.getDrawable(openIconRes, null)
            binding.downloadButton.setBackground(openIcon)
            // Rented items hide the button again after the icon is set, and return before the
            // click listener is cleared.
            if (content.author == "Rented") {
                binding.downloadButton.setVisibility(8)
                return
            }
            binding.downloadButton.setOnClickListener(null as View.OnClickListener?)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun applyGreyColors() {
        val c3 = parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))
        // Each tint applies only when its preference parses; otherwise those views keep their
        // current colors.
        c3?.toInt()?.let { col ->
            binding.dateText.setTextColor(col)
            binding.durationText.setTextColor(col)
            val filter = PorterDuffColorFilter(col, PorterDuff.Mode.SRC_ATOP)
            binding.iconView.getDrawable().setColorFilter(filter)
        }
        val c4 = parseColorOrNull(AppPreferences.getString("pref_color_grey_4"))
        c4?.toInt()?.let { col ->
            binding.descriptionText.setTextColor(col)
        }
    }

    fun setIcon(isFavorite: Boolean) {
        val favRes: Int
        if (isFavorite) {
            favRes = R.drawable.ic_favorite_filled
        } else {
            favRes = R.drawable.ic_favorite_outline
        }
        try {
            val favIcon = itemView.resources.getDrawable(favRes, null)
            binding.iconView.setImageDrawable(favIcon)
            // The filter goes on the drawable just set, so this must follow setImageDrawable.
            val filter = PorterDuffColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP)
            binding.iconView.getDrawable().setColorFilter(filter)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setProgress(f: Float) {
        try {
            // Takes a 0 to 1 fraction: 0.42 becomes 42.
            binding.progressBar.setProgress((f * 100f).toInt())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
