/*
 * Shows the loading indicator while the flag is true, and stops the fragment's refresh once it is
 * false.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchLoadingHandler(val activity: FilteredSearchResultActivity) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        val isLoading = param as Boolean?

        if (isLoading!!) {
            activity.showLoading()
        } else {
            activity.fragment.stopRefreshing()
        }
    }

}
