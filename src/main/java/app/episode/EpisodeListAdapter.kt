/*
 * Lists episode titles, one row per item, with no empty-state row. Each holder carries the shared
 * BookmarkListener. Each bound row gets a DetailsClickListener built from its holder, the value 1
 * and its item.
 */
package app.episode

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.EpisodeItemBinding
import app.content.model.ContentItem
import app.image.parseColorOrNull
import app.listeners.DetailsClickListener
import app.preferences.AppPreferences

class EpisodeListAdapter(
        val items: ArrayList<ContentItem>,
        val clickListener: BookmarkListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is EpisodeViewHolder) {
            return
        }
        val item = items[position]
        val bind = holder.binding
        try {
            val label = bind.label as TextView
            // A null title shows as empty text.
            label.text = item.title ?: ""

            val grey3 = AppPreferences.getString("pref_color_grey_3")
                    .parseColorOrNull()
            // The tint is applied only when the grey preference parses.
            grey3?.let { (bind.label as TextView).setTextColor(it.toInt()) }

            holder.itemView.setOnClickListener(DetailsClickListener(holder, 1, item))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode_list_label, parent, false)
        val label = ViewBindings.findChildViewById<TextView>(view, R.id.text_episode_label)
        // A layout without the label view fails at creation, with the resource name in the
        // message.
        if (label == null) {
            val resourceName = view.resources.getResourceName(R.id.text_episode_label)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root must be a FrameLayout, or the cast throws.
        val itemBinding = EpisodeItemBinding(view as FrameLayout, label)

        return EpisodeViewHolder(itemBinding, clickListener)
    }
}
