/*
 * Handles messages for the filtered search screen and history responses for the history fragment;
 * ownerType chooses the branch, and f and target are cast to match. Type 0 shows a message as a
 * toast only while the view model has no encodedContent. Other types reload the license history
 * after a success or an accepted error code. Any other failure shows the message as a toast and
 * resyncs shelf licenses on the main dispatcher instead.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.image.showToast
import app.history2.HistoryFragment
import app.favourite.FavouriteViewModel as FilteredSearchViewModel
import app.session.Resource
import app.shelf.MemberShelfViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class MessageResponseHandler(val f: Any?, val ownerType: Int, val target: Any?) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        when (ownerType) {
            0 -> {
                val message = param as String?
                if ((f as FilteredSearchViewModel).encodedContent.value == null && message != null) {
                    (target as FilteredSearchResultActivity).showToast(message)
                }
            }
            else -> {
                val response = param as Resource<*>?
                if (response != null) {
                    val success = response.success() == true
                    val fragment = f as HistoryFragment
                    if (!success) {
                        val code = response.code()
                        // error codes 905 and 4427 are handled like a success
                        if (!listOf("905", "4427").contains(code)) {
                            response.message()?.let { fragment.requireContext().showToast(it) }
                            val shelfVm = target as MemberShelfViewModel
                            // The early return skips the history reload, so only the shelf sync
                            // follows an error that is not accepted.
                            shelfVm.viewModelScope.launch(Dispatchers.Main, block = { shelfVm.syncLicenses() })
                            return
                        }
                    }
                    fragment.historyVm.listLicensesHistory()
                }
            }
        }
    }

}

// The name HistoryFragment and FilteredSearchResultActivity build it under.
typealias SearchHistoryHandler = MessageResponseHandler
