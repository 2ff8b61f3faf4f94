/*
 * Shows the sleep-timer choices as rows, each a title plus a check box, and marks the row at
 * selectedIndex when it is bound. onCreateViewHolder builds the row binding and wraps it in a
 * TimerViewHolder. onBindViewHolder fills in the row, wires the click listeners and applies the
 * grey text colour from preferences.
 */
package app.sleeptimer

import app.R
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import viewbinding.ItemTwoTextBinding

class SleepTimerAdapter(
    val items: ArrayList<String>,
    val listener: SleepTimerFragment,
    val selectedIndex: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TimerViewHolder) {
            val locItem = items[position]
            val holderItemBinding = holder.binding
            holderItemBinding.titleView.text = locItem
            val subtitleView = holder.binding.subtitleView as CheckBox
            // Set before the selection check below, since performClick calls whichever click
            // listener the check box holds at that moment.
            subtitleView.setOnClickListener(CheckClickListener(holder, position))
            holder.itemView.setOnClickListener(ItemClickListener(holderItemBinding))
            // Only the row at selectedIndex is clicked on bind, if not already checked. Every other
            // row is unchecked so a recycled row never keeps an earlier check.
            if (selectedIndex == position){
                if (!subtitleView.isChecked) subtitleView.performClick()
            } else {
                (holder.binding.subtitleView as CheckBox).isChecked = false
            }

            // A missing or unparsable preference leaves the layout's own text colour.
            parseColorOrNull(AppPreferences.getString("pref_color_grey_4"))
                ?.let { holderItemBinding.titleView.setTextColor(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_two_text, parent, false)
        // missingId moves to each ID before that ID is looked up, so the exception names the first
        // view not found, e.g. title_view when only the check box exists.
        var missingId = R.id.subtitle_view
        val checkBox = ViewBindings.findChildViewById<CheckBox>(view, missingId)
        if (checkBox != null) {
            missingId = R.id.title_view
            val titleView = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (titleView != null) {
                return TimerViewHolder(ItemTwoTextBinding(view as RelativeLayout, checkBox, titleView), listener)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
