/*
 * Starts a sample-license request for one content item from a ContentListActivity. It sets
 * loadingInProgress, launches contentListDebounce on the main dispatcher in the member shelf view
 * model's scope, and then asks the content details view model to add the license under the given
 * key.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.ui.helpers.WaitingListBindAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentLoadAction(
    private val activity: ContentListActivity,
    private val item: ContentModel,
    private val key: String,
    private val refresh: WaitingListBindAction,
) : () -> Any? {
    override fun invoke(): Any? {
        val a = activity
        a.loadingInProgress = true
        val vm = a.memberShelfVm
        // The debounce runs as a coroutine, so it may start after addSampleLicense has been
        // called.
        vm.viewModelScope.launch(Dispatchers.Main, block = { a.contentListDebounce() })
        // contentId must be non-null here or !! throws; the result comes back through
        // ContentDetailCallback kind 0.
        a.contentDetailsVm.addSampleLicense(item.contentId!!, key, "Sample", ContentDetailCallback(0, a, refresh))
        return Unit
    }
}
