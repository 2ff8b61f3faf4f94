/*
 * First step of the delayed search, telling the activity through onDelayTaskStart that it began.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class DelayTaskUpdateCoroutine(private val activity: FilteredSearchResultActivity) {
    fun run() {
        activity.onDelayTaskStart()
    }
}
