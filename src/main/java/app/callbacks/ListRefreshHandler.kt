/*
 * Builds autocomplete rows from a keyword and shows them in the main activity's current fragment,
 * but only when the keyword is non-null and that fragment is added.
 */
package app.callbacks

import app.model2.AutoCompleteKeyword
import th.or.evtetix.tkread.features.main.MainActivity

internal class ListRefreshHandler(
    private val activity: MainActivity,
) : Function1<AutoCompleteKeyword?, Unit> {
    override fun invoke(keyword: AutoCompleteKeyword?) {
        keyword ?: return
        // A null search keyword is passed on as an empty string.
        val keywordStr = keyword.searchKeyword.orEmpty()
        val rows = keyword.buildRows()
        // Throwables from showAutoComplete are printed, not rethrown; buildRows above runs outside
        // this guard.
        try {
            activity.currentFragment?.takeIf { it.isAdded }
                ?.let {
                    val current = activity.currentFragment
                    current?.showAutoComplete(keywordStr, rows)
                }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
