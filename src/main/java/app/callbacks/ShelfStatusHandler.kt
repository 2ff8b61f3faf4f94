/*
 * Handles shelf status results for a search: null results are ignored and failures hide loading.
 * On success it waits until every view-model flag is true, then hides loading and shows any stored
 * search results.
 */
package app.callbacks

import app.search.SearchViewModel
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity

internal class ShelfStatusHandler(
    private val viewModel: SearchViewModel,
    private val activity: MainActivity,
) : Function1<Resource<*>?, Unit> {
    override fun invoke(result: Resource<*>?) {
        result ?: return
        if (result.success == true) {
            // Only go on once every flag is true
            if (viewModel.flags.value.orEmpty().contains(false)) return
            activity.hideLoading()
            val results = viewModel.searchResults.value
            if (results != null) MainActivity.showSearchResult(activity, results)
        } else {
            activity.hideLoading()
        }
    }
}
