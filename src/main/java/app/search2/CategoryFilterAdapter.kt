/*
 * Shows the category filter rows from CategoryViewHolder.categories, with a checkbox on each. The
 * checkbox is ticked on the row whose position equals selectedIndex. Each row gets click listeners
 * that carry the category value, and the holder passes on the SearchEventManager it was built
 * with.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences
import app.image.parseColorOrNull
import viewbinding.ItemCheckBinding

class CategoryFilterAdapter(
    private val searchEventManager: SearchEventManager,
    var selectedIndex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Labels keep the order of categories, so row i maps to categories[i].second.
     */
    val categoryLabels: List<String> =
        CategoryViewHolder.categories.map(Pair<String, String>::first)
    override fun getItemCount(): Int {
        return categoryLabels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val label = categoryLabels[position]
        if (holder is CategoryViewHolder) {
            val activeIndex = selectedIndex
            holder.run {
                binding.run {
                    titleView.text = label
                    // Compares with the holder's current adapter position, not the bind-time
                    // position argument.
                    val checked = activeIndex == holder.bindingAdapterPosition
                    checkBox.isChecked = checked
                    // An out-of-range position, such as RecyclerView's -1 for a detached holder,
                    // falls back to "ebook".
                    val value: String =
                        if (holder.bindingAdapterPosition < CategoryViewHolder.categories.size && holder.bindingAdapterPosition >= 0) {
                            CategoryViewHolder.categories[holder.bindingAdapterPosition].second
                        } else {
                            "ebook"
                        }
                    val clickListener = FilterClickListener(binding, holder, value)
                    holder.itemView.setOnClickListener(clickListener)
                    checkBox.setOnClickListener(ClickDelegateListener(holder))
                    val preference = AppPreferences.prefs
                    val colorGrey =
                        preference.getString("pref_color_grey_4", null).parseColorOrNull() ?: return@run
                    titleView.setTextColor(
                        colorGrey
                    )
                }
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_check,
                parent, false
            )
        val binding = ItemCheckBinding.bind(view)
        return CategoryViewHolder(binding, searchEventManager)
    }

}
