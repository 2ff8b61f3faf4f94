/*
 * Holds search-tab state and drives a search. search stores the keyword and runs
 * SearchContentsTask. That task resets the six answer flags and the filter states on the main
 * thread and clears the combined result, then starts six independent searches on IO, each writing
 * back to the view model. loadHistory fetches top keywords, and TopKeywordsUpdate publishes them
 * on the main thread after dropping null and empty entries.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.model.SearchResultContents
import app.content.model.SearchResultModel
import app.model2.AutoCompleteKeyword
import app.model2.SearchKeyword
import app.session.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopKeywordsUpdate(
    private val keywordsResource: Resource<SearchKeyword>,
    private val viewModel: SearchViewModel
) {
    operator fun invoke() {
        // A failed or unknown outcome leaves the previous top keywords untouched.
        if (keywordsResource.success != true) return

        // For keywords ["a", null, ""] this yields ["a"]; a missing list sets topKeywords to null.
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
            // One false entry per search started in launchSearches, six in all.
            val initialStates = List(6) { false }
            viewModel.filterStates.value = initialStates
            viewModel.flags.value = MutableList(6) { false }
            // The clear is queued as its own main-thread coroutine rather than run inline.
            viewModel.viewModelScope.launch(Dispatchers.Main) { ClearSearchResultTask(viewModel).run() }
        }
        // Runs only after the main-thread reset has finished, so flags and filter states are
        // already false when the searches begin.
        launchSearches()
    }

    private fun launchSearches() {
        try {
            val vm = viewModel
            // Each search has its own coroutine in viewModelScope, whose supervisor job keeps one
            // failing search from cancelling the others; the catch only covers errors raised while
            // launching.
            vm.viewModelScope.launch(Dispatchers.IO) { SearchAllContentsCoroutine(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchTagCoroutine(vm, query)() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchCategoryCoroutine(vm, query).run() }
            vm.viewModelScope.launch(Dispatchers.IO) { SearchPublisherCoroutine(vm, query)() }
            vm.viewModelScope.launch(Dispatchers.IO) { vm.searchTitleLambda(query) }
            vm.viewModelScope.launch(Dispatchers.IO) { vm.searchWriterLambda(query) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

/**
 * State of the search tab: the combined result the tabs show, one result per search call, which
 * of the six searches have answered, the content-type filter, suggestions and top keywords.
 */
class SearchViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    // The keyword last handed to the search tab (GoToSearchTabContinuation).
    var queryText: String? = null
    val searchResults = MutableLiveData(SearchResultModel(null, null, null, null, null, null, null))
    /**
     * One entry per search, starting false.
     */
    val flags = MutableLiveData(MutableList(6) { false })
    val filterStates = MutableLiveData<List<Boolean>>()
    val topKeywords = MutableLiveData<List<String>?>()
    val autoCompleteResult = MutableLiveData<AutoCompleteKeyword?>()
    val allResult = MutableLiveData<Resource<SearchResultContents>>()
    val titleResult = MutableLiveData<Resource<SearchResultContents>>()
    val categoryResult = MutableLiveData<Resource<SearchResultModel>>()
    val writerResult = MutableLiveData<Resource<SearchResultModel>>()
    val publisherResult = MutableLiveData<Resource<SearchResultModel?>>()
    val tagResult = MutableLiveData<Resource<SearchResultModel?>>()
    var filterType = SearchFilterType.ALL
    var keyword = ""
    val defaultImage = ""
    /**
     * A separate supervised IO scope, independent of viewModelScope.
     */
    val suggestJob = SupervisorJob()
    val suggestScope = CoroutineScope(Dispatchers.IO + suggestJob)

    /** Starts the six searches for keyword. */
    fun search(keyword: String) {
        this.keyword = keyword
        viewModelScope.launch { SearchContentsTask(this@SearchViewModel, keyword)() }
    }

    /** Loads the top keywords shown before a search. */
    fun loadHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = store.api.ApiService.topKeywords()
                val body = response.body()
                // Only a successful response with a body is published; errors and exceptions are
                // logged and otherwise ignored.
                if (response.isSuccessful && body != null) {
                    withContext(Dispatchers.Main) { TopKeywordsUpdate(body, this@SearchViewModel)() }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}

/** The content-type filter of the search tab; the key is the scope sent with each search. */
enum class SearchFilterType(private val key: String) {
    /**
     * The key strings are what getKey returns; AUDIO_BOOK uses the camel-case key audioBook.
     */
    ALL("all"), EBOOK("ebook"), MAGAZINE("magazine"), AUDIO_BOOK("audioBook"), VIDEO("video");

    fun getKey(): String = key
}
