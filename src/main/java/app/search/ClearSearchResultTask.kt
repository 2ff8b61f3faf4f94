package app.search

import app.content.model.SearchResultModel

class ClearSearchResultTask (private val viewModel: SearchViewModel) {
    fun run() {
        // Replaces earlier results with a fresh SearchResultModel(null, null, null, null, null, null, null) before new searches fill it.
        viewModel.searchResults.value = SearchResultModel(null, null, null, null, null, null, null)
    }
}
