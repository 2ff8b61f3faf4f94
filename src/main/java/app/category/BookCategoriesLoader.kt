/*
 * Fetches the ebook categories from the store API and delivers them to the ViewModel and an
 * optional callback on the main thread. The response body, a parsed error body or a caught
 * exception's message goes into a Ref box that the nested handler reads once the request is over.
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

class BookCategoriesLoader(private val viewModel: CategoryViewModel, private val callback: FragmentCallback?) {

    suspend fun load() {
        val stash = Ref.ObjectRef<Resource<CategoryData>>().also { it.element = Resource() }

        try {
            val response = createStoreApi().getCategories("ebook")
            if (response.isSuccessful) {
                stash.element = response.body()!!
            } else {
                // If the error body does not parse into CategoryData, the stash keeps the fresh
                // Resource created above.
                response.errorBody()?.let { body -> parseFromReader<CategoryData>(body.charStream())?.let { stash.element = it } }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            stash.element.message = ex.message
        } finally {
            // The result is always delivered on the main thread, also after a failure
            withContext(Dispatchers.Main) { BookCategoriesResultHandler(stash, viewModel, callback).run() }
        }
    }

    class BookCategoriesResultHandler(private val stash: Ref.ObjectRef<Resource<CategoryData>>, private val viewModel: CategoryViewModel, private val callback: FragmentCallback?) {
        fun run() {
            // The comparison with true also covers a null flag, so failed or empty results leave
            // the ViewModel and callback untouched.
            if (stash.element.isSuccess == true) {
                val data = stash.element.data

                // Null entries and entries whose toContentItem gives null are dropped, so [a,
                // null, b] with b unconvertible yields [a'], and missing data yields an empty
                // list.
                val result = data?.category?.map { it?.toContentItem() }
                    ?.filterNotNullTo(ArrayList()) ?: ArrayList()

                viewModel.categoryContents.value = result.toList()
                callback?.invoke(result)
            }
        }
    }
}
