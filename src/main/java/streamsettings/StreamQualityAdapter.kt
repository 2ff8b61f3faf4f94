/*
 * Lists stream quality labels in a RecyclerView and marks the one saved in private shared
 * preferences as current. Each row gets a click listener built from its holder and label. Only
 * holders of type StreamQualityViewHolder are filled.
 */
package streamsettings

import android.widget.TextView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemSwipeListBinding

class StreamQualityAdapter(
    private val items: ArrayList<String>,
    private val settingsSheet: StreamSettingsSheet
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is StreamQualityViewHolder) return

        val item = items[position]

        (holder.binding.listView as TextView).text = item
        holder.itemView.setOnClickListener(PlayerHolder(holder, item))

        // Falls back to "Auto" when the preference is missing, null or unreadable, so in that case
        // the "Auto" row is the one marked.
        var currentQuality: String = "Auto"

        try {
            currentQuality = holder.itemView.context.getSharedPreferences(
                "stream-view-settings-preference", Context.MODE_PRIVATE
            ).getString("pref_stream_view-quality", "Auto") ?: currentQuality
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Only the row whose label equals the saved quality shows this view. For example, a saved
        // "720p" hides it on the "Auto" row.
        holder.binding.refreshLayout.visibility = if (item != currentQuality) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemSwipeListBinding.inflate(layoutInflater, parent)
        return StreamQualityViewHolder(binding,settingsSheet)
    }
}
