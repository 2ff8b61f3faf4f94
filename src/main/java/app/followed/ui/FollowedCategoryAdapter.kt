/*
 * RecyclerView adapter that shows one row per follow item, or a single message row when the list
 * is empty. The items list is shared rather than copied, so CategoryListUpdater can replace its
 * contents in place and call notifyDataSetChanged. Item rows are bound by hand from the
 * publisher_view layout and receive the FilterActionListener through PublisherViewHolder.
 */
package app.followed.ui

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filter.MessageViewHolder
import app.listener.FilterActionListener
import app.model2.FollowedModel
import androidx.viewbinding.ViewBindings as ViewBinder
import viewbinding.FrameBinding
import viewbinding2.ButtonTextBinding

class FollowedCategoryAdapter(val items: ArrayList<FollowedModel.Follow>, val listener: FilterActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	val viewTypeEmpty = 1
	val viewTypeItem = 2

	// at least one row, so the empty message can be shown
	override fun getItemCount() = kotlin.math.max(1, items.size)

	override fun getItemViewType(position: Int): Int {
		// Example: with 0 items the count is 1 and row 0 is the message; with 3 items, rows 0 to 2
		// are items.
		return if (position == 0 && items.isEmpty()) viewTypeEmpty
		else viewTypeItem
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (getItemViewType(position) == viewTypeItem) {
			val item = items[position]
			// Holders of another type are left unbound.
			if (holder is PublisherViewHolder) holder.bind(item)
		} else {
			val message = holder.itemView.resources.getString(R.string.nothing_in_followed_categories)
			if (holder is MessageViewHolder) holder.showMessage(message)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		if (viewType == viewTypeEmpty) {
			val binding = FrameBinding.inflate(LayoutInflater.from(parent.context), parent).root
			val holder = MessageViewHolder(binding)
			return holder
		} else {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.publisher_view, parent, false)
			// bind the item layout's child views by hand
			var missingId = R.id.btn_follow_publisher
			val button = ViewBinder.findChildViewById<Button>(view, R.id.btn_follow_publisher)
			if (button != null) {
				missingId = R.id.text_publisher_name
				val textView = ViewBinder.findChildViewById<TextView>(view, R.id.text_publisher_name)
				if (textView != null) {
					// The layout root must be a LinearLayout, or the cast throws.
					val layout = view as LinearLayout
					val binding = ButtonTextBinding(layout, button, textView)
					val holder = PublisherViewHolder(binding, listener)
					return holder
				}
			}
			throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
		}
	}
}
