package app.search

import androidx.lifecycle.viewModelScope
import app.model2.SearchKeyword
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopKeywordsUpdate(
    private val keywordsResource: Resource<SearchKeyword>,
    private val viewModel: SearchViewModel
) {
    operator fun invoke() {
        // A failed result keeps the previous keywords, while a null keyword list sets null.
        if (keywordsResource.success != true) return

        val allKeywords = keywordsResource.data?.keywords
            ?.filterNotNull()
            ?.filterNot { it.isEmpty() }

        viewModel.topKeywords.value = allKeywords
    }
}

class SearchContentsTask(
    private val viewModel: SearchViewModel,
    private val query: String
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            // Six filters are all reset to unselected before a new search.
            val initialStates = List(6) { false }
            viewModel.filterStates.value = initialStates
            // Clearing is queued on the main thread rather than run inside this block.
            viewModel.viewModelScope.launch(Dispatchers.Main) { ClearSearchResultTask(viewModel).run() }
        }
        launchSearches()
    }

    /**
     * The six searches run concurrently on IO. The catch covers only the launch calls, not
     * failures inside the coroutines.
     */
    private fun launchSearches() {
        try {
            val vm = viewModel
            vm.viewModelScope.launch(Dispatchers.IO) { SearchAllContentsCoroutine(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchTagCoroutine(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchCategoryCoroutine(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchPublisherCoroutine(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchTitleLambda(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchWriterLambda(vm, query).run() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
