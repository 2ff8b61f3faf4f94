/*
 * Fetches the audiobook categories from the store API into a Resource, taking the success body or,
 * on an HTTP error, a Resource parsed from the error body. It then switches to the main thread and
 * publishes the converted content items to the view model's filtered contents and to the optional
 * callback.
 */
package app.category

import app.content.model.ContentModel
import app.filter.FragmentCallback
import app.image.parseFromReader
import app.model2.CategoryData
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

suspend fun listAudiobookCategories(viewModel:CategoryViewModel, request: FragmentCallback?) {
    var resource = Resource<CategoryData>()
    try {
        val response = createStoreApi().getCategories("audioBook")
        if (response.isSuccessful) {
            // A null success body throws here and is caught below, which records the exception
            // message on the still-empty resource.
            resource = response.body()!!
        } else {
            response.errorBody()?.let { errorBody ->
                parseFromReader<CategoryData>(errorBody.charStream())?.let { p ->
                    resource = p
                }
            }
        }
    } catch (ex: Throwable) {
        ex.printStackTrace()
        resource.setMessage(ex.message)
    } finally {
        withContext(Dispatchers.Main) {
            // This runs in finally, so failures reach it too, but only a resource whose isLoaded
            // is exactly true is published.
            if (resource.isLoaded == true) {
                val categoryList = resource.data?.category
                val objects = mutableListOf<ContentModel>()
                categoryList?.let { list ->
                    list.mapNotNullTo(objects) { it?.toContentItem() }
                }
                viewModel.filteredContents.value = objects.toList()
                request?.invoke(objects)
            }
        }
    }
}
