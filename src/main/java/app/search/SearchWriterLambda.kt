package app.search

import app.content.model.SearchResultModel
import app.di.ServiceLocator
import app.image.parseFromReader
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchWriterLambda(
    keyword: String
) {
    withContext(Dispatchers.Main) { searchWriterLoading() }

    // Starts empty, so every path has a Resource to publish.
    var result: Resource<SearchResultModel> = Resource()
    try {
        val response = ServiceLocator.bookApi().searchWriter(filterType.getKey(), keyword.trim().toString())
        result = if (response.isSuccessful)
            response.body()!!
        else {
            // Same fallback as the title search: an unparsed error body keeps the empty Resource.
            response.errorBody()?.charStream()?.let { parseFromReader<SearchResultModel>(it) } ?: result
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        result.setError(throwable.message)
    } finally {
        // Writers without a cover image get the view model's default image before publishing, as
        // the other searches do.
        result.data?.writers?.forEach {
            if (it?.coverImage.isNullOrEmpty() && it != null) {
                it.coverImage = this.defaultImage
            }
        }
        // The result is published on the main thread even if the error handling itself fails
        withContext(Dispatchers.Main) { searchWriterResult(result) }
    }
}
