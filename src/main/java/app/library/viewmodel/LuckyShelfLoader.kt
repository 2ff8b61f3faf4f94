/*
 * Fetches one page of up to 48 lucky-shelf items from the store API and passes the outcome to the
 * library view model. load first runs PopularStartAction on the main thread, then makes the
 * request on the caller's context, and finally runs PopularResultHandler on the main thread. The
 * view model's searchKey is shared paging state: it is sent as lastKey and replaced by the next
 * key.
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

internal class LuckyShelfLoader(
    private val type: String,
    private val subcategoryId: String,
    private val categoryId: String,
    private val sortType: String?,
    private val viewModel: LibraryViewModel,
    private val isRefresh: Boolean,
    private val callback: (List<ContentModel>) -> Unit
) {
    suspend fun load() {
        // Runs before searchKey is read for lastKey, so a non-refresh load asks for the first
        // page.
        withContext(Dispatchers.Main) { PopularStartAction(viewModel, isRefresh)() }

        // Any other stored value, including none, sends "RentUnable".
        val filter = if (AppPreferences.getString("pref_store_filter_key") == "RentAble")
            "RentAble" else "RentUnable"

        // Starts empty so the finally block always has a response to pass on, even if the request
        // throws.
        var response = Resource<HomeSectionData.HomeLastKeyString>()
        try {
            val api = createStoreApi()
            // A categoryId of "0" drops both ids. The stored sorting wins over sortType.
            val body = api.getLuckyShelf(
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
                body.errorBody()?.let { errorBody ->
                    parseFromReader<HomeSectionData.HomeLastKeyString>(errorBody.charStream())?.let {
                        response = it
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            response.setError(t.message)
        } finally {
            // Runs after success, error body or exception alike, so the loading flag is always
            // cleared.
            withContext(Dispatchers.Main) { PopularResultHandler(callback, response, viewModel)() }
        }
    }
}
