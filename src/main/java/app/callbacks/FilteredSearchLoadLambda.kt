/*
 * When invoked, flags the search screen as loading, starts searchDebounceCoroutine in the member
 * shelf view model's scope on the main thread, and asks the content details view model to add a
 * sample license for the content; FilteredSearchTitleCallback then gets the result and runs
 * onDataLoaded.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.ui.helpers.WaitingListBindAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchLoadLambda(
    private val activity: FilteredSearchResultActivity,
    private val contentModel: ContentModel,
    private val text: String,
    private val onDataLoaded: WaitingListBindAction
) : () -> Unit {
    override fun invoke() {
        activity.loading = true
        activity.memberShelfVm.viewModelScope.launch(
            Dispatchers.Main,
            block = { searchDebounceCoroutine(activity) }
        )

        // contentId must be set; a null ID throws here, after the loading flag and the debounce
        // coroutine have already started.
        val contentId = contentModel.contentId!!
        activity.contentDetailsVm.addSampleLicense(
            contentUID = contentId,
            contentType = text,
            licenseType = "Sample",
            callback = FilteredSearchTitleCallback(activity, onDataLoaded)
        )
    }
}
