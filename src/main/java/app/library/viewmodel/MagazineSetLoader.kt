/*
 * Fetches one page of a magazine set for a query and passes its contents to a fragment callback.
 * Invoking the object with a scope just runs load. load sets the loading flag and clears the
 * stored search key on the main thread, calls the store API, then returns to the main thread to
 * clear the flag. Only a result whose status is true updates the key and reaches the callback.
 */
package app.library.viewmodel

import app.content.model.ContentModel
import app.filter.FragmentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model2.HomeSectionData
import store.api.createStoreApi
import app.preferences.AppPreferences
import app.session.Resource
import app.extensions.RentalPrefs
import app.extensions.getStoreSorting
import app.image.parseFromReader
import app.model2.lastEvaluatedKey

class MagazineSetLoader(
    private val query: String,
    private val viewModel: LibraryViewModel,
    private val callback: FragmentCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        withContext(Dispatchers.Main) {
            viewModel.contentLoading.value = true
            viewModel.searchKey.value = null
        }
        // Any preference value other than exactly "RentAble", including a missing one, selects
        // "RentUnable".
        val filter = if (AppPreferences.getString("pref_store_filter_key") == "RentAble") {
            "RentAble"
        } else {
            "RentUnable"
        }

        var result: Resource<HomeSectionData.HomeLastKeyString> = Resource()

        try {
            val api = createStoreApi()
            val response = api.getMagazineSet(
                query,
                viewModel.searchKey.value,
                getStoreSorting(),
                filter,
                48
            )

            // A failed HTTP response may still carry a body in the same shape; if it is absent or
            // parses to null, result keeps its default Resource.
            if (response.isSuccessful == true) {
                result = response.body()!!
            } else {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    val parsed = parseFromReader<HomeSectionData.HomeLastKeyString>(errorBody.charStream())
                    if (parsed != null) {
                        result = parsed
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The message is recorded on whatever result holds when the throw happens, usually the
            // default Resource.
            result.error(e.message)
        } finally {
            // Always clear the loading flag on the main thread; hand on the contents only on success
            withContext(Dispatchers.Main) {
                viewModel.contentLoading.value = false
                if (result.status == true) {
                    // The last evaluated key is kept for the next page request; null data gives a
                    // null key and an empty list to the callback.
                    viewModel.searchKey.value = result.data?.lastEvaluatedKey
                    callback.invoke(
                        result.data?.getContents()?.toList() ?: emptyList<ContentModel>()
                    )
                }
            }
        }
    }
}
