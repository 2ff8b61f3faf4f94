/*
 * Runs a title search under the current filter: loading is signalled on the main thread, the book
 * API is called, and a success body, a parsed error body or a caught exception's message becomes
 * the Resource handed to searchTitleResult.
 */
package app.search

import app.content.model.SearchResultContents
import app.image.parseFromReader
import app.session.Resource
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchTitleLambda(
    keyword: String
) {
    withContext(Dispatchers.Main) { searchTitleLoading() }

    var result: Resource<SearchResultContents> = Resource()
    try {
        val response = ServiceLocator.bookApi().searchTitle(filterType.getKey(), keyword.trim().toString())
        result = if (response.isSuccessful)
            response.body()!!
        else {
            // With no error body or a null parse, the empty Resource is kept.
            response.errorBody()?.charStream()?.let { parseFromReader<SearchResultContents>(it) } ?: result
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        result.setError(throwable.message)
    } finally {
        // The result is published on the main thread even if the error handling itself fails
        withContext(Dispatchers.Main) { searchTitleResult(result) }
    }
}
