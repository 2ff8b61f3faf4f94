/*
 * Runs the category search. It marks the view model as loading, calls searchCategory with the
 * filter key and the trimmed query, and reduces a success body, a parsed error body or a thrown
 * exception to one Resource. On the main dispatcher it copies categories and subcategories into
 * searchResults only when success is true, then sets flag 4 and posts the whole Resource to
 * categoryResult, failures included.
 */
package app.search

import app.content.model.SearchResultModel
import app.image.parseFromReader
import app.network.RetrofitClient
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body of SearchViewModel.searchCategory().
 */
class SearchCategoryCoroutine(
    private val viewModel: SearchViewModel,
    private val query: String
) {

    suspend fun run() {
        // Step 1: Set loading on the main dispatcher
        withContext(Dispatchers.Main) {
            viewModel.loading.postValue(true)
        }

        // Step 2: Network call and response parsing
        var responseData = Resource<SearchResultModel>()

        try {
            val response = RetrofitClient.get().searchCategory(
                viewModel.filterType.getKey(),
                query.trim()
            )

            if (response.isSuccessful) {
                // A null body makes !! throw into the catch, so an error Resource is published
                // instead.
                responseData = response.body()!!
            } else {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    val resource = errorBody.charStream().parseFromReader<SearchResultModel>()
                    if (resource != null) {
                        responseData = resource
                    }
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            responseData.error(th.message)
        } finally {
            // Step 3: Publish results on the main dispatcher, also after a failed request
            withContext(Dispatchers.Main) {
                val vm = viewModel
                // Only a success of exactly true copies data; null or false leave the earlier
                // categories and subcategories untouched.
                val isSuccess = responseData.success == true

                vm.searchResults.value?.apply {
                    if (isSuccess) {
                        vm.searchResults.value?.categories = responseData.data?.categories
                        subcategories = responseData.data?.subcategories
                    }
                }

                // Index 4 is set whatever the outcome, but only when flags holds a value.
                vm.flags.value?.set(4, true)
                vm.categoryResult.postValue(responseData)
            }
        }
    }
}
