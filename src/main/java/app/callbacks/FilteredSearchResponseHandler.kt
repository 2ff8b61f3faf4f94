/*
 * Reacts to a response for one of two owners, picked by ownerType. For type 0, the filtered search
 * activity shows a toast and resyncs shelf licenses on success, or shows the server message on
 * failure. For any other type, a successful response to a content detail fragment that has a rent
 * pending runs its read action.
 */
package app.callbacks

import app.library.details2.BookDetailFragment as ContentFragment
import app.image.showToast
import app.session.Resource
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchResponseHandler(val ownerType: Int, val f: Any?
) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        when (ownerType) {
            0 -> {

                // A null response is ignored in this branch.
                val response = param as Resource<*>?
                if (response != null) {
                    if(response.success() == true ){
                        val filteredResultActivity = f as FilteredSearchResultActivity
                        filteredResultActivity.showToast(msgStringResource = R.string.label_filtered_search_result_empty)
                        filteredResultActivity.memberShelfVm.syncLicenses()
                    }
                    else {
                        val message = response.message()
                        message?.let {
                            (f as FilteredSearchResultActivity).showToast(it)
                        }
                    }
                }
            }
            else -> {

                val response = param as Resource<*>?

                if(response?.success() == true) {
                    val fragment = f as ContentFragment
                    // The read action runs only while rentPending is set, so a success that
                    // arrives without a pending rent changes nothing.
                    if (fragment.rentPending) {
                        ContentFragment.onReadClick(fragment)
                    }
                }
            }
        }
    }

}
