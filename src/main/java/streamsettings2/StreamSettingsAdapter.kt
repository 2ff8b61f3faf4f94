/*
 * Shows each speed option string as a row and marks the one saved in preferences. Every row is
 * created as a SpeedViewHolder. Each bind reads the stored speed again, so a notifyDataSetChanged
 * after saving moves the check mark.
 */
package streamsettings2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemSwipeListBinding

class StreamSettingsAdapter(
    val items: List<String>,
    val listener: StreamSettingsSheet
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is SpeedViewHolder){
            val text = items[position]

            (holder.binding.listView as TextView).text = text

            // A new listener is attached on every bind, so a recycled row never keeps the text
            // from its earlier position.
            val clickListener = SpeedClickListener(holder, text)
            holder.itemView.setOnClickListener(clickListener)

            val ctx = holder.itemView.context
            var theText = "Normal"
            try{
                // Falls back to Normal when no speed was saved or reading fails; a list entry
                // equal to Normal is then the one checked.
                theText = ctx.getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE).getString("pref_stream_view-speed", "Normal") ?: theText
            }catch (e: Throwable){
                e.printStackTrace()
            }

            // Only the currently selected speed shows its check mark
            if(text == theText){
                (holder.binding.refreshLayout as ImageView).visibility = View.VISIBLE
            }else{
                (holder.binding.refreshLayout as ImageView).visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val binding = ItemSwipeListBinding.inflate(inflater, parent)

        return SpeedViewHolder(binding, listener)
    }
}
