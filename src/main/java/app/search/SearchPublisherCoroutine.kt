/*
 * Runs a publisher search for the view model's filter key and the trimmed query, then posts the
 * outcome to the view model on the main thread. Loading is switched on first. The result is the
 * success body, the parsed error body, or an empty Resource holding the exception message. Before
 * posting, publishers without an image take the view model's default, and each publisher's cover
 * image is set to its publisher image.
 */
package app.search

import app.api.ApiFactory
import app.content.model.SearchResultModel
import app.session.Resource
import app.image.parseFromReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchPublisherCoroutine(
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
                .searchPublisher(id, query.trim())

            if (res.isSuccessful) {
                // A successful response with a null body throws here and ends in the catch, which
                // leaves an empty Resource holding the exception's message.
                response = res.body()!!
            } else {
                res.errorBody()?.let { it.charStream().parseFromReader<SearchResultModel?>() }?.let {
                    response = it
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()

            response.setErrorMessage(e.message)
        } finally {
            // Items without an image get the default one
            response.data?.publishers?.forEach { it?.takeIf { it.publisherImage.isNullOrEmpty() }?.publisherImage = viewModel.defaultImage; it?.coverImage = it?.publisherImage }

            withContext(Dispatchers.Main) {
                // The publisher list is copied only when searchResults already holds a value, and
                // flag 3 only when flags does.
                viewModel.searchResults.value?.apply {
                    publishers = response.data?.publishers
                }

                // Mark the publisher search as done
                viewModel.flags.value?.set(3, true)
                viewModel.publisherResult.value = response
            }
        }
    }
}
