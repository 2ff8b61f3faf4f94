/*
 * Handles a callback value according to kind. Kind 0 hands the ContentListActivity's own
 * contentList to a FragmentCallback. Other kinds take a Resource for MainActivity. On success with
 * a SearchViewModel, they hide loading and show search results once every flag is set. On failure
 * they only hide loading. A null resource does nothing.
 */
package app.callbacks

import app.base.BaseActivity
import app.filter.FragmentCallback
import app.search.SearchViewModel
import app.session.Resource
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.features.main.MainActivity

class ContentUpdateCallback(
    private val kind: Int,
    private val host: BaseActivity,
    private val callback: Any,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The incoming list itself is not used; the cast throws for a non-list value, and
                // null passes.
                value as List<*>?
                val a = host as ContentListActivity
                (callback as FragmentCallback).invoke(a.contentList)
            }
            else -> {
                val r = value as Resource<*>?
                if (r != null) {
                    val isSuccess = r.isSuccess() == true
                    val a = host as MainActivity
                    if (isSuccess) {
                        val vm = callback as SearchViewModel
                        // Any unchecked entry leaves the screen as it is
                        val allSelected = vm.flags.value?.all { it } ?: true
                        // A null flags list counts as all selected, so [true, true] or no list
                        // goes on, while [true, false] stops here.
                        if (allSelected) {
                            a.hideLoading()
                            val readingSettings = vm.searchResults.value
                            if (readingSettings != null) {
                                MainActivity.showSearchResult(a, readingSettings)
                            }
                        }
                    } else {
                        // Failure hides the spinner without forwarding results.
                        a.hideLoading()
                    }
                }
            }
        }
    }
}
