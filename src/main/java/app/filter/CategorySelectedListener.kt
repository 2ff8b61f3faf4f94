/*
 * Reacts to a category picked in a filter spinner. It copies the chosen label into the holder and
 * sets the reset button's style. For any category other than id "0" it also rebuilds the
 * subcategory spinner and restores the saved subcategory. The holder's listener is told about the
 * category last, whatever happens during the rebuild.
 */
package app.filter

import th.or.evtetix.tkread.R
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.content.model.ContentFilters.Category
import app.content.model.ContentFilters.Subcategory
import app.preferences.AppPreferences
import kotlin.text.trim
import app.ui.helpers.applyDisabledStyle
import app.ui.helpers.applyEnabledStyle

class CategorySelectedListener(
    val categories: List<Category>,
    val holder: FilterViewHolder,
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long,
    ) {
        (view as? TextView)?.let { textView ->
            holder.titleText?.text = textView.text.trim()
        }

        // A position outside the list returns before the listener is notified.
        val category = categories.getOrNull(position) ?: return
        
        if (category.categoryId == "0") {
            holder.resetButton?.let { applyDisabledStyle(it) }
        } else {
            try {
                holder.resetButton?.let { applyEnabledStyle(it) }

                val context = holder.itemView.context
                // Nulls are dropped and an "all" entry with id "0" goes first, so [A, null, B]
                // becomes [all, A, B]. A null subcategory list or a failure here gives an empty
                // list.
                val subcategories: List<Subcategory> = try {
                    val allOption = Subcategory(
                        context.getString(R.string.subcategory_all),
                        "0",
                    )
                    category.subcategories
                        ?.filterNotNull()
                        ?.toMutableList()
                        ?.apply { add(0, allOption) }
                        ?.toList()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    null
                } ?: ArrayList()

                val labels = ArrayList<String>(subcategories.size).apply {
                    // A null name shows as an empty label, which keeps labels index-aligned with
                    // subcategories.
                    subcategories.forEach { add(it.subcategoryName.orEmpty()) }
                }

                val spinnerAdapter = ArrayAdapter(
                    holder.itemView.context,
                    R.layout.item_subcategory_spinner,
                    labels,
                )
                
                holder.subcategorySpinner?.apply {
                    visibility = View.VISIBLE
                    adapter = spinnerAdapter
                    // The new listener gets the same list, so a spinner position maps to the same
                    // subcategory.
                    onItemSelectedListener = SubcategorySelectedListener(subcategories, holder)
                }

                // The saved id is selected only when it is non-empty and found in the list.
                val selectedSubcategory = AppPreferences.getString("pref_subcategory_filter_key")
                if (selectedSubcategory.isNotEmpty()) {
                    val index = subcategories.indexOfFirst { 
                        it.subcategoryId == selectedSubcategory 
                    }
                    if (index >= 0) {
                        holder.subcategorySpinner?.setSelection(index)
                    }
                }
            } catch (throwable: Throwable) {
                // A failure while rebuilding is only logged, so onFilterChanged below still runs.
                throwable.printStackTrace()
            }
        }

        holder.listener.onFilterChanged(category)
    }

    override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
