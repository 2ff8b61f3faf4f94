/*
 * Final step of the delayed search: passes the activity's pageData to the search task.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class DelayTaskRefreshCoroutine(private val activity: FilteredSearchResultActivity,
                                private val task: FilteredSearchAction) {
    fun run() {
        // This step is skipped once the activity is destroyed.
        if (activity.isDestroyed.not()) {
            task(activity.pageData)
        }
    }
}
