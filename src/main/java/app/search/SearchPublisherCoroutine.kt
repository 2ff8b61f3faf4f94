package app.search

import app.api.ApiFactory
import app.content.model.SearchResultModel
import app.session.Resource
import app.util.parseFromReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchPublisherCoroutine(
    private val viewModel: SearchViewModel,
    private val query: String
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) { viewModel.isLoading.k(true) }

        var response = Resource<SearchResultModel?>()

        try {
            val id = viewModel.user.id
            val res = ApiFactory
                .service()
                .searchPublisher(id, query.trim())

            if (res.a.g()) {
                response = res.b!!
            } else {
                // An unsuccessful reply whose error body is absent or parses to null leaves
                // response as the empty Resource.
                res.c?.let { it.a().parseFromReader<SearchResultModel?>() }?.let {
                    response = it
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()

            response.setErrorMessage(e.message)
        } finally {
            // Items without an image get the default one
            response.data?.items?.forEach { it?.takeIf { it.image.isNullOrEmpty() }?.image = viewModel.defaultImage; it?.displayImage = it?.image }

            // This runs after a success, an error reply or an exception alike, so the search is
            // always marked done and a result is always published.
            withContext(Dispatchers.Main) {
                viewModel.searchResult.d()?.apply {
                    // This is overwritten even when data is null, which clears earlier items.
                    items = response.data?.items
                }

                // Mark the publisher search as done
                viewModel.loadedStates.d()?.set(3, true)
                viewModel.publisherResult.k(response)
            }
        }
    }
}
