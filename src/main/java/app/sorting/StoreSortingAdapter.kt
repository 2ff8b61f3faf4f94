/*
 * Binds sort options, as key/value pairs, to checkbox rows. Each row shows the key and checks
 * itself when its value matches the active sort, and a click anywhere on the row is forwarded to
 * its checkbox.
 */
package app.sorting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.extensions.RentalPrefs
import app.image.parseColorOrNull
import app.model2.KeyValuePair
import app.preferences.AppPreferences
import android.view.View
import viewbinding.ItemTextCheckBinding

class StoreSortingAdapter(
    private val items: List<KeyValuePair>?,
    private val listener: OnSortSelectedListener,
    private val sortType: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // Throws when the list was built with null items.
        return items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pair = items?.get(position)

        if (holder is StoreViewHolder) {
            val u = holder.binding
            u.titleView.text = pair?.key

            val storeSorting = RentalPrefs.getStoreSorting()
            // A stored store sorting wins; without one the sortType argument is compared; with
            // neither, only row 0 is checked. Example: no stored sorting and sortType "name"
            // checks just the rows whose value is "name".
            val isChecked = if (storeSorting.isNullOrEmpty()) {
                if (sortType.isNullOrEmpty()) {
                    position == 0
                } else {
                    sortType.equals(pair?.value)
                }
            } else {
                storeSorting.equals(pair?.value)
            }
            val optionCheck = u.actionView as CheckBox
            optionCheck.isChecked = isChecked
            // The click listener receives the holder and its pair, so a tap can be tied to this
            // row.
            optionCheck.setOnClickListener(
                StoreItemClickListener(holder, pair)
            )
            // A tap on the row simulates a checkbox click, so both paths run the same listener.
            holder.itemView.setOnClickListener(
                View.OnClickListener { u.actionView.performClick() }
            )
            // ktlint-disable max-line-length
            parseColorOrNull(AppPreferences.getString("pref_color_grey_4"))?.let {
                u.titleView.setTextColor(it)
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            ItemTextCheckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StoreViewHolder(view, listener)
    }

    interface OnSortSelectedListener {
        fun onSortSelected(position: Int)
    }
}
