/*
 * Stores writers in the shared results, marks flag index 2 done, then posts the Resource.
 */
package app.search

import app.content.model.SearchResultModel
import app.session.Resource

internal suspend fun SearchViewModel.searchWriterResult(
    result: Resource<SearchResultModel>
) {
    searchResults.value?.writers = result.data?.writers
    flags.value?.set(2, true)
    writerResult.postValue(result)
}
