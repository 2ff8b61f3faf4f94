/*
 * Stores title data in the shared results, marks flag index 1 done, then posts the Resource.
 */
package app.search

import app.content.model.SearchResultContents
import app.session.Resource

internal suspend fun SearchViewModel.searchTitleResult(
    result: Resource<SearchResultContents>
) {
    searchResults.value?.titles = result.data
    flags.value?.set(1, true)
    titleResult.postValue(result)
}
