/*
 * Runs a tag search for the view model's filter key and the trimmed query, then posts the outcome
 * on the main thread. Loading is switched on first. The result is the success body, the parsed
 * error body, or an empty Resource holding the exception message. The tag list, done flag 5 and
 * tagResult are then updated.
 */
package app.search

import app.api.ApiFactory
import app.content.model.SearchResultModel
import app.session.Resource
import app.image.parseFromReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchTagCoroutine(
    private val viewModel: SearchViewModel,
    private val query: String
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) { viewModel.loading.value = true }

        var response = Resource<SearchResultModel?>()

        try {
            val id = viewModel.filterType.getKey()
            val res = ApiFactory
                .service()
                .searchTag(id, query.trim())

            if (res.isSuccessful) {
                response = res.body()!!
            } else {
                // An error body that is absent or parses to null leaves the empty Resource in
                // place.
                res.errorBody()?.let { it.charStream().parseFromReader<SearchResultModel?>() }?.let {
                    response = it
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()

            response.setErrorMessage(e.message)
        } finally {
            withContext(Dispatchers.Main) {
                // Null tags are dropped and the rest are trimmed before being compared with the
                // trimmed query, so a tag of " rock " is removed when the query is "rock". Nothing
                // is written when searchResults is null.
                viewModel.searchResults.value?.apply {
                    // Trimmed tags of the result, without the searched tag itself
                    tags = response.data?.tags
                        ?.filterNotNull()
                        ?.map { it.trim() }
                        ?.filter { it.trim() != query.trim() }
                }

                // Mark the tag search as done
                viewModel.flags.value?.set(5, true)
                viewModel.tagResult.value = response
            }
        }
    }
}
