/*
 * Callable that reruns the library search for FilteredSearchResultActivity, using the fixed
 * keyword and filter callback plus the activity's current search keyword, category and subcategory
 * filters.
 */
package app.callbacks

import app.filter.FragmentCallback
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchAction(private val activity: FilteredSearchResultActivity,
                           private val keyword: String,
                           private val filter: FragmentCallback) :
        (Any?) -> Unit {
    /**
     * The argument is ignored; DelayTaskRefreshCoroutine passes pageData here.
     */
    override fun invoke(i: Any?) {
        // Only the three filtered segment styles search; any other segmentType makes the call a
        // no-op.
        when(activity.segmentType) {
            "STYLE_SEARCH_BOOK_WITH_FILTER",
            "STYLE_SEARCH_AUDIO_BOOK_WITH_FILTER",
            "STYLE_SEARCH_VIDEO_WITH_FILTER" -> {
                activity.libraryVm.search(filter,
                                          keyword,
                                          activity.searchKeyword,
                                          activity.categoryFilter,
                                          activity.subcategoryFilter,
                                          false)
            }

            else -> { }
        }
    }
}
