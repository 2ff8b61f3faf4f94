/*
 * Fetches keyword suggestions for the trimmed query on the calling dispatcher, then publishes them
 * to the view model on the main thread.
 */
package app.search

import app.image.parseFromReader
import app.model2.AutoCompleteKeyword
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoCompleteKeywordsTask(
    private val viewModel: SearchViewModel,
    private val query: String
) {
    /**
     * Publishes only successful results, stamping the untrimmed query onto the data before setting
     * autoCompleteResult.
     */
    class AutoCompleteResultTask(
        private val viewModel: SearchViewModel,
        private val result: Resource<AutoCompleteKeyword>,
        private val query: String
    ) {
        operator fun invoke() {
            if (result.success == true) {
                result.data?.searchKeyword = query
                viewModel.autoCompleteResult.value = result.data
            }
        }
    }

    suspend operator fun invoke() {
        var result = Resource<AutoCompleteKeyword>()

        try {
            val ctx = store.api.ApiService
            val response = ctx.search(
                query.trim()
            )
            if (response.isSuccessful) {
                result = response.body()!!
            } else {
                val errRes = response.errorBody()
                // A failed response's error body is parsed as the same resource type; if that
                // yields nothing, the empty default Resource stays.
                val c = errRes?.let { parseFromReader<AutoCompleteKeyword>(it.charStream()) }
                c?.let { result = it }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            result.error(t.message)
        } finally {
            withContext(Dispatchers.Main) {
                AutoCompleteResultTask(viewModel, result, query).invoke()
            }
        }
    }
}
