/*
 * Loads the magazine categories from the store API and publishes them to the ViewModel's popular
 * contents and an optional callback on the main thread. The request's outcome is gathered in a
 * shared Ref box, and the nested handler reads that box only after the try block ends.
 */
package app.category

import app.filter.FragmentCallback
import app.image.parseFromReader
import app.model2.CategoryData
import app.session.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

class MagazineCategoriesLoader(private val viewModel: CategoryViewModel, private val callback: FragmentCallback?) {

    suspend fun load() {
        val stash = Ref.ObjectRef<Resource<CategoryData>>().also { it.element = Resource() }

        try {
            val response = createStoreApi().getCategories("magazine")
            if (response.isSuccessful) {
                stash.element = response.body()!!
            } else {
                response.errorBody()?.let { body -> parseFromReader<CategoryData>(body.charStream())?.let { stash.element = it } }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // The message lands on whatever Resource the stash holds at this point, which is
            // normally the fresh one from above.
            stash.element.message = ex.message
        } finally {
            // The result is always delivered on the main thread, also after a failure
            withContext(Dispatchers.Main) { MagazineCategoriesResultHandler(stash, viewModel, callback).run() }
        }
    }

    class MagazineCategoriesResultHandler(private val stash: Ref.ObjectRef<Resource<CategoryData>>, private val viewModel: CategoryViewModel, private val callback: FragmentCallback?) {
        fun run() {
            if (stash.element.isSuccess == true) {
                val data = stash.element.data

                // Converts every category to a content item and drops nulls, so a missing data or
                // category list gives an empty result instead of null.
                val result = data?.category?.map { it?.toContentItem() }
                    ?.filterNotNullTo(ArrayList()) ?: ArrayList()

                // The ViewModel receives a copy of the list, while the callback receives the
                // ArrayList itself.
                viewModel.popularContents.value = result.toList()
                callback?.invoke(result)
            }
        }
    }
}
