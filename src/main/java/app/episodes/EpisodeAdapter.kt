/*
 * Shows a list of podcast episodes in a RecyclerView, capped at maxItems rows, and fills each row
 * from a ContentItem. Each row is inflated with a checked lookup of every required child view.
 * Binding sets the text fields at once, then starts two IO coroutines per row, one for saved
 * progress and one for download state, so their results are not ready when the bind returns.
 * selectedId decides which row gets the selected icon, and forEachPosition clears it while walking
 * every position. The EpisodeListener given here is passed to each new view holder.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.content.model.ContentItem
import app.image.formatBuddhistDate
import app.image.fromHtml
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding2.PodcastEpisodeItemBinding

class EpisodeAdapter(
    val items: ArrayList<ContentItem>,
    val listener: EpisodeListener,
    val maxItems: Int,
    var selectedId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface EpisodeListener {
        fun onEpisodeSelected(episode: ContentItem)
        fun onEpisodeAction(episode: ContentItem)
    }

    /**
     * Caps the row count: with 12 items and maxItems 5 only the first 5 rows appear, and a
     * maxItems of 0 shows none.
     */
    override fun getItemCount(): Int = items.size.coerceAtMost(maxItems)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PodcastEpisodeViewHolder rows are bound, and onCreateViewHolder creates no other
        // type.
        if (holder is PodcastEpisodeViewHolder) {
            val episode = items[position]
            // Read once so the selection check below uses one value for the whole bind.
            val selectedId = this.selectedId
            val binding = holder.binding
            val itemView = holder.itemView
            try {
                binding.titleText.text = episode.title ?: ""
                // An empty or null description clears the old text left from a recycled row and
                // hides the view with GONE, so it takes no space.
                if (!episode.description.isNullOrEmpty()) {
                    binding.descriptionText.text = episode.description.fromHtml()
                    binding.descriptionText.visibility = View.VISIBLE
                } else {
                    binding.descriptionText.text = ""
                    binding.descriptionText.visibility = View.GONE
                }
                binding.dateText.setTextColor(Color.parseColor("#A1A1A1"))
                binding.dateText.text = episode.uploadDate?.let { formatBuddhistDate(it, "d MMMM yyyy") }
                val builder = StringBuilder()
                val duration = episode.duration
                if (duration != null) {
                    builder.append(duration)
                } else {
                    builder.append("-")
                }
                // The count, or "-" when duration is null, gets a fixed suffix: duration 12 gives
                // "12" followed by that suffix.
                val durationLabel = builder.append(" \u0e19\u0e32\u0e17\u0e35").toString()
                binding.durationText.text = durationLabel
                // Equality is null-safe: with selectedId null, a row whose chapterUid is also null
                // gets the selected icon too.
                holder.setIcon(episode.chapterUid == selectedId)
                binding.downloadButton.setOnClickListener(DownloadClickListener(holder, episode))
                holder.bind(episode)
                val context = itemView.context
                val episodeId = episode.chapterUid
                if (episodeId != null) {
                    val totalDuration = episode.mediaLength ?: 0
                    // Without a positive media length the saved position is not loaded and the bar
                    // is reset to 0.
                    if (totalDuration <= 0) {
                        binding.progressBar.progress = 0
                    } else {
                        // Runs off the main thread on the IO dispatcher, and loadSavedProgress
                        // receives the holder and the episode's total length.
                        CoroutineScope(Dispatchers.IO).launch {
                            loadSavedProgress(context, episodeId, totalDuration, holder)
                        }
                    }
                }
                val stateContext = itemView.context
                val stateEpisodeId = episode.chapterUid
                if (stateEpisodeId != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        updateDownloadStatus(stateContext, stateEpisodeId, holder)
                    }
                }
                holder.applyGreyColors()
                itemView.setOnClickListener(PlayEpisodeClickListener(holder, episode))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_episode, parent, false)
        // Id of the first child view that could not be found
        var missingId = R.id.button_item_rent
        // Required children are looked up in a fixed order, and missingId is moved on before each
        // lookup. For example, a layout without text_title throws naming text_title, and no later
        // id is checked.
        val button = ViewBindings.findChildViewById<Button>(view, R.id.button_item_rent)
        if (button != null) {
            missingId = R.id.image_button_episode_action
            val imageButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.image_button_episode_action)
            if (imageButton != null) {
                missingId = R.id.layout_episode_info
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_episode_info) != null) {
                    missingId = R.id.progress_episode_download
                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_episode_download)
                    if (progressBar != null) {
                        missingId = R.id.text_title
                        val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.text_title)
                        if (titleText != null) {
                            missingId = R.id.text_item_date
                            val dateText = ViewBindings.findChildViewById<TextView>(view, R.id.text_item_date)
                            if (dateText != null) {
                                missingId = R.id.text_description
                                val descriptionText = ViewBindings.findChildViewById<TextView>(view, R.id.text_description)
                                if (descriptionText != null) {
                                    missingId = R.id.text_duration
                                    val durationText = ViewBindings.findChildViewById<TextView>(view, R.id.text_duration)
                                    if (durationText != null) {
                                        // The root is cast to LinearLayout, so the layout's
                                        // top-level view must be one.
                                        val binding = PodcastEpisodeItemBinding(
                                            view as LinearLayout, button, imageButton, progressBar,
                                            titleText, dateText, descriptionText, durationText
                                        )
                                        return PodcastEpisodeViewHolder(binding, listener)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun indexOfEpisode(episodeId: String): Int {
        // indexOfFirst already gives -1 or an in-range index, so an unknown id returns -1 and a
        // duplicate id returns its first match.
        return items.indexOfFirst { it.chapterUid == episodeId }.takeIf { it >= 0 && it < items.size } ?: -1
    }

    fun forEachPosition(callback: (Int) -> Unit) {
        // Simple iteration over episodes with callback
        val items = this.items
        var pos = 0
        // Clears the selection first. The callback then runs for positions 0 to items.size - 1,
        // which covers the whole list rather than the capped row count.
        selectedId = null
        for (ep in items) {
            pos++
            callback(pos - 1)
        }
    }
}
