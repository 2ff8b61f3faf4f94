/*
 * Takes a ContentFilters value, stores it on the activity's fragment and gives it to the grid
 * adapter, redrawing only the first item; a null value is ignored.
 */
package app.callbacks

import app.content.model.ContentFilters
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentListFragmentHandler(private val activity: ContentListActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val it = value as ContentFilters? ?: return
        val fragment = activity.fragment
        fragment.filtersCriteria = it
        fragment.gridAdapter?.also { a ->
            a.filter = it
            a.notifyItemChanged(0)
        }
    }
}
