/*
 * Runs one search across all content kinds. It marks the view model as loading, calls the search
 * endpoint with the filter key and the trimmed query, and turns a success body, a parsed error
 * body or a thrown exception into a single Resource. The finally block then patches the parsed
 * data in place: it fills default images, copies the writer author and removes the searched tag.
 * Back on the main dispatcher it stores the data in searchResults, sets flag 0 and posts it to
 * allResult with the query as searchKey. The loading flag is only set true here.
 */
package app.search

import app.content.model.SearchResultContents
import app.image.parseFromReader
import app.network.RetrofitClient
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body of SearchViewModel.searchAllContents().
 */
class SearchAllContentsCoroutine(
    private val viewModel: SearchViewModel,
    private val query: String
) {

    suspend fun run() {
        // Step 1: Set loading on the main dispatcher
        withContext(Dispatchers.Main) {
            viewModel.loading.postValue(true)
        }

        // Step 2: Network call and response parsing
        var responseData = Resource<SearchResultContents>()

        // If a successful response has no body, the !! throws into the catch, so responseData
        // keeps its empty Resource with the error message set.
        try {
            val response = RetrofitClient.get().search(
                viewModel.filterType.getKey(),
                query.trim()
            )

            if (response.isSuccessful) {
                responseData = response.body()!!
            } else {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    // An error body that parses to null leaves responseData as the empty Resource,
                    // and that empty Resource is still published.
                    val resource = errorBody.charStream().parseFromReader<SearchResultContents>()
                    if (resource != null) {
                        responseData = resource
                    }
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            // error() is called on the Resource made before the try, whose data may be null, so
            // the patching below can then do nothing.
            responseData.error(th.message)
        } finally {
            // Fill in default images and drop the searched tag, also after a failed request
            val contents = responseData.data

            // This block runs only when data is non-null, and it changes the items in place, so
            // the same objects reach both searchResults and allResult.
            contents?.apply {
                // Video cover defaults
                videos?.forEach { item ->
                    if (item?.coverImage.isNullOrEmpty() && item != null) {
                        item.coverImage = viewModel.defaultImage
                    }
                }

                // Publisher image defaults + coverImage align
                publishers?.forEach { item ->
                    if ((item?.publisherImage == null || item.publisherImage!!.isEmpty()) && item != null) {
                        item.publisherImage = viewModel.defaultImage
                    }
                    // This runs for every non-null publisher, so coverImage ends up equal to
                    // publisherImage after any default has been applied.
                    item?.coverImage = item?.publisherImage
                }

                // Writer authorName = publisherName
                writers?.let { writerItems ->
                    writerItems.filterNotNull().forEach { item ->
                        item.author = item.publisherName
                    }
                }

                // Filter out tags that match the query
                if (tags != null) {
                    val newTags = tags!!.filterNotNull()

                    val filteredTags = ArrayList<String>()
                    // Tags are compared and kept in trimmed form; with query " cat ", the tags
                    // ["cat ", null, "dog"] become ["dog"].
                    for (newTag in newTags.map { tag -> tag.trim() }) {
                        val trimmedQuery = query.trim()
                        if (newTag.trim() != trimmedQuery) {
                            filteredTags.add(newTag)
                        }
                    }
                    tags = filteredTags
                } else {
                    tags = null
                }
            }

            // Step 3: Publish results on the main dispatcher
            withContext(Dispatchers.Main) {
                val vm = viewModel
                // Because of ?., an empty searchResults or flags skips the store or the flag, but
                // allResult is still posted.
                vm.searchResults.value?.all = responseData.data
                vm.flags.value?.set(0, true)
                vm.allResult.postValue(responseData.apply {
                    data?.searchKey = query
                })
            }
        }
    }
}
