/*
 * Asks the store API for the categories of kind "video", falls back to a body parsed from the
 * error response when the call fails, and records the message of any thrown exception on an empty
 * Resource.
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

/**
 * Loads the video category list. The result is always handed to the main
 * thread, and when it succeeded it is published to the view model and
 * passed to [onLoaded].
 */
class CategoryListLoader(
    private val viewModel: CategoryViewModel,
    private val onLoaded: FragmentCallback? = null,
) {

    suspend fun load() {
        // Starts as an empty Resource so the finally block always has a value to test, even when
        // createStoreApi or the request throws.
        var response: Resource<CategoryData> = Resource()
        try {
            val store = createStoreApi()
            val loadCategory = store.getCategories(kind = "video")
            if (loadCategory.isSuccessful()) {
                // A null success body throws here, and the catch turns that into a message on the
                // empty Resource.
                response = loadCategory.body()!!
            } else {
                // A null error body, or a parse that yields null, leaves response as the empty
                // Resource.
                loadCategory.errorBody()?.let { errorBody ->
                    parseFromReader<CategoryData>(errorBody.charStream())
                }?.let { errorData ->
                    response = errorData
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            response.setMessage(e.message)
        } finally {
            withContext(Dispatchers.Main) {
                // Only an isSuccess of exactly true publishes anything, so null or false leaves
                // the view model and callback untouched.
                if (response.isSuccess == true) {
                    // Null entries and null conversions are dropped, so [a, null, b] gives two
                    // items, and a missing category list gives an empty one.
                    val items: List<ContentModel> = response.data?.category?.mapNotNull { it?.toContentItem() } ?: arrayListOf()
                    // toList makes a new list, so the view model and the callback are given
                    // different list objects.
                    val contents = items.toList()
                    viewModel.recentContents.value = contents
                    onLoaded?.invoke(items)
                }
            }
        }
    }

}
