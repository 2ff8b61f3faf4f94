/*
 * A no-argument function object that, each time it is invoked, starts a coroutine on the IO
 * dispatcher running DelayTaskCoroutine with a FilteredSearchAction built from the activity,
 * search text and filter, so the work runs off the caller's thread.
 */
package app.callbacks

import app.filter.FragmentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchLaunchLambda(
    private val activity: FilteredSearchResultActivity,
    private val searchText: String,
    private val filter: FragmentCallback
) : () -> Unit {
    override fun invoke() {
        CoroutineScope(Dispatchers.IO).launch(
            block = { DelayTaskCoroutine(
                activity = activity,
                task = FilteredSearchAction(activity, searchText, filter)
            ).run() }
        )
    }
}
