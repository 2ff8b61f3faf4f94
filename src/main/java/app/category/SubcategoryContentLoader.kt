/*
 * Loads a subcategory's contents for a category id and reports progress through the ViewModel's
 * loading flag and result fields. The loading flag is raised on the main thread before the
 * request, and the outcome is gathered in a Ref box. After the request or its failure, the items
 * are tagged with the requested type and category, and the flag is cleared. Unlike the category
 * loaders, the Resource is always published, even when it failed.
 */
package app.category

import app.image.parseFromReader
import app.model2.ContentRelated
import app.session.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

class SubcategoryContentLoader(private val categoryId: String, private val viewModel: CategoryViewModel, private val contentType: String) {

    suspend fun load() {
        // Runs before the request so the loading state is visible while the request runs.
        withContext(Dispatchers.Main) { SubcategoryLoadingStarter(viewModel).run() }

        val stash = Ref.ObjectRef<Resource<ContentRelated>>().also { it.element = Resource() }

        try {
            val response = createStoreApi().getSubcategoryAllIgnoreType(categoryId)
            if (response.isSuccessful) {
                stash.element = response.body()!!
            } else {
                response.errorBody()?.let { parseFromReader<ContentRelated>(it.charStream()) }?.let { stash.element = it }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            stash.element.message = ex.message
        } finally {
            // Tagging runs before the switch to the main thread, and it does nothing when the data
            // or the subcategory list is null.
            applyContentType(stash)
            finish(stash)
        }
    }

    // Tags every loaded item with the requested content type and category
    private fun applyContentType(stash: Ref.ObjectRef<Resource<ContentRelated>>) {
        stash.element.data?.subcategory?.forEach {
            it?.contentType = contentType
            it?.categoryId = categoryId
        }
    }

    private suspend fun finish(stash: Ref.ObjectRef<Resource<ContentRelated>>) {
        withContext(Dispatchers.Main) { SubcategoryLoadingFinisher(viewModel, stash).run() }
    }

    class SubcategoryLoadingStarter(private val viewModel: CategoryViewModel) {
        fun run() {
            viewModel.isLoading.value = true
        }
    }

    class SubcategoryLoadingFinisher(private val viewModel: CategoryViewModel, private val stash: Ref.ObjectRef<Resource<ContentRelated>>) {
        fun run() {
            viewModel.isLoading.value = false
            // A failed Resource is also published, so observers must check it themselves.
            viewModel.contentResult.value = stash.element
        }
    }
}
