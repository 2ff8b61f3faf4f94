/*
 * Loads one page of up to 48 new-release items from the store API, with the start and result steps
 * written inline. Before the request it marks loading on the main thread and, unless refreshing,
 * clears searchKey. The request uses searchKey as lastKey. On success, the finally block stores
 * the next key, sets playerState once and passes the contents to the callback.
 */
package app.library.viewmodel

import app.content.model.ContentModel
import app.extensions.RentalPrefs
import app.image.parseFromReader
import app.model2.HomeSectionData
import app.preferences.AppPreferences
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi
import app.model2.contents
import app.model2.lastEvaluatedKey
import app.model2.categoryGroup

internal class NewReleaseLoader(
    private val subcategoryId: String,
    private val categoryId: String,
    private val sortType: String?,
    private val type: String,
    private val viewModel: LibraryViewModel,
    private val isRefresh: Boolean,
    private val callback: (List<ContentModel>) -> Unit
) {
    suspend fun load() {
        withContext(Dispatchers.Main) {
            viewModel.contentLoading.value = true
            // Clearing the key before the request restarts paging from the first page.
            if (!isRefresh) viewModel.searchKey.value = null
        }

        val filter = if (AppPreferences.getString("pref_store_filter_key") == "RentAble")
            "RentAble" else "RentUnable"

        var response = Resource<HomeSectionData.HomeLastKeyString>()
        try {
            val api = createStoreApi()
            // For example, categoryId "5" with subcategoryId "0" sends categoryId "5" and a null
            // subcategoryId. categoryId "0" sends null for both.
            val body = api.getNewContent(
                type,
                limit = 48,
                lastKey = viewModel.searchKey.value,
                subcategoryId = if (categoryId == "0" || subcategoryId == "0") null else subcategoryId,
                categoryId = if (categoryId == "0") null else categoryId,
                sort = RentalPrefs.getStoreSorting() ?: sortType,
                filters = filter
            )

            if (body.isSuccessful) {
                response = body.body()!!
            } else {
                // An error body that parses replaces the empty response. Otherwise the empty one
                // is kept.
                body.errorBody()?.let { errorBody ->
                    parseFromReader<HomeSectionData.HomeLastKeyString>(errorBody.charStream())?.let {
                        response = it
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // The message is recorded on the response that the finally block hands on.
            response.setError(t.message)
        } finally {
            // Loading is cleared on every path. Only a successful response updates paging or calls
            // the callback.
            withContext(Dispatchers.Main) {
                viewModel.contentLoading.value = false
                if (response.success == true) {
                    val contentData = response.data
                    viewModel.searchKey.value = contentData?.lastEvaluatedKey
                    // Only the first page that finds playerState empty sets it. Later pages never
                    // overwrite it.
                    if (viewModel.playerState.value == null) {
                        viewModel.playerState.value = contentData?.categoryGroup
                    }
                    // Missing data or contents still calls the callback, with an empty list.
                    val contents = contentData?.contents?.toList() ?: emptyList()
                    var i = 0
                    run {
                        while (i < contents.size) {
                            contents[i].publisherName = contents[i].publisherName
                            i++
                        }
                    }
                    callback(contents)
                }
            }
        }
    }
}
