/*
 * Handles picks in the subcategory spinner that CategorySelectedListener builds. It copies the
 * trimmed label onto the holder's reset button and passes the chosen subcategory to onSortChanged.
 */
package app.filter

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.content.model.ContentFilters.Subcategory
import kotlin.text.trim

class SubcategorySelectedListener(
    val subcategories: List<Subcategory>,
    val holder: FilterViewHolder,
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long,
    ) {
        (view as? TextView)?.let { textView ->
            holder.resetButton?.text = textView.text.trim()
        }

        // Index 0 is the prepended "all" entry; an out-of-range position returns without
        // notifying.
        val subcategory = subcategories.getOrNull(position) ?: return
        holder.listener.onSortChanged(subcategory)
    }

    override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
