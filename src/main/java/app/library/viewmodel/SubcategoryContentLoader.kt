/*
 * Loads the contents of one subcategory and publishes them as the view model's chapterResult.
 * SubcategoryLoadingStart runs first on the main thread. The API call then fills a shared Ref
 * holder with the body, a parsed error body or an error. The finally block always passes the
 * holder, along with the title, to SubcategoryContentUpdate on the main thread.
 */
package app.library.viewmodel

import app.image.parseFromReader
import app.model2.ContentAllContentType
import app.session.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

internal class SubcategoryContentLoader(
    private val categoryId: String,
    private val subcategoryId: String,
    private val viewModel: LibraryViewModel,
    private val title: String,
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            SubcategoryLoadingStart(viewModel)()
        }

        val result: Ref.ObjectRef<Resource<ContentAllContentType>> =
            Ref.ObjectRef<Resource<ContentAllContentType>>()
        // The holder starts as an empty Resource so the update step has a value even when no
        // response arrives.
        result.element = Resource()
        try {
            val response = createStoreApi().getSubcategoryIgnoreType(categoryId, subcategoryId)
            if (response.isSuccessful) {
                result.element = response.body()!!
            } else {
                val error = response.errorBody()
                if (error != null) {
                    // An error body that cannot be parsed leaves the empty Resource in place.
                    parseFromReader<ContentAllContentType>(error.charStream())?.let { result.element = it }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The error is recorded on the Resource held at that moment, which is the empty one if
            // the call threw before returning.
            result.element.error(e.message)
        } finally {
            // Publish the result on the main thread, also when the error handling fails
            withContext(Dispatchers.Main) {
                SubcategoryContentUpdate(viewModel, result, title).invoke()
            }
        }
    }

}
