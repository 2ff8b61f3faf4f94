/*
 * Fetches one page of a creator's content for a store and publishes it to a LibraryViewModel. It
 * can run as a suspend block, because invoke just calls run. run raises contentLoading on the main
 * thread and sends the request only when keyword is non-empty. It always ends in deliver through
 * finally, so the flag is cleared even after a failure or when no request was sent. deliver stores
 * the Resource in recommendations, and on success it advances searchKey and hands the non-null
 * contents to onResult.
 */
package app.library.viewmodel

import app.extensions.RentalPrefs
import app.filter.FragmentCallback
import app.image.parseFromReader
import app.model2.HomeSectionData
import app.preferences.AppPreferences
import app.session.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi
import app.model2.contents
import app.model2.lastEvaluatedKey

internal class ContentWriterTask(
    private val keyword: String,
    private val storeId: String,
    private val viewModel: LibraryViewModel,
    private val category: String?,
    private val subCategory: String?,
    private val onResult: FragmentCallback,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        withContext(Dispatchers.Main) { viewModel.contentLoading.value = true }

        // Only the exact stored value "RentAble" selects that policy; any other value, including a
        // missing one, sends "RentUnable".
        val windowPolicy = if (AppPreferences.getString(
                "pref_store_filter_key"
            ) == "RentAble"
        ) {
            "RentAble"
        } else {
            "RentUnable"
        }

        // Starts as an empty Resource, so deliver still has something to publish when the keyword
        // is empty, the error body can't be parsed, or a step throws.
        var result = Resource<HomeSectionData.HomeLastKeyString>()
        try {
            if (keyword.length > 0) {
                // Example: category "0" with subCategory "5" sends both as null, while category
                // "3" with subCategory "0" sends "3" and null. searchKey.value is the paging key
                // stored by the previous successful delivery.
                val api = createStoreApi()
                // A sub-category is only sent together with a category
                val resp = api.getCreatorContent(
                    storeId, keyword, 48, viewModel.searchKey.value,
                    if (category == "0") null else category,
                    if (category == "0") null else (if (subCategory == "0") null else subCategory),
                    RentalPrefs.storeSorting,
                    windowPolicy
                )
                if (resp.isSuccessful) {
                    // A successful response with a null body makes !! throw, and the catch handles
                    // it.
                    result = resp.body()!!
                } else {
                    val err = resp.errorBody()
                    if (err != null) {
                        // A failed response may carry a Resource-shaped error body; if it parses,
                        // it replaces the empty result.
                        val parsed = parseFromReader<HomeSectionData.HomeLastKeyString>(err.charStream())
                        if (parsed != null) result = parsed
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // Every step that can throw comes before an assignment to result, so the message lands
            // on the initial empty Resource.
            result.setMessage(t.message)
        } finally {
            // Running deliver in finally resets contentLoading on every path.
            deliver(result)
        }
    }

    private suspend fun deliver(result: Resource<HomeSectionData.HomeLastKeyString>) {
        withContext(Dispatchers.Main) {
            viewModel.contentLoading.value = false
            viewModel.recommendations.value = result
            if (result.isSuccess() == true) {
                // The next run sends this lastEvaluatedKey as its paging key; a null key is stored
                // as null.
                viewModel.searchKey.value = result.data?.lastEvaluatedKey
                // playerState is filled only from the first successful response that finds it
                // null; later pages don't overwrite it.
                if (viewModel.playerState.value == null) {
                    viewModel.playerState.value = result.data?.getCategoryGroup()
                }
                // Null entries are dropped, and missing data or contents become an empty list, so
                // onResult always receives a list.
                val contents = result.data?.contents?.filterNotNull() ?: emptyList()
                for (content in contents) {
                    content.setPublisherName(content.publisherName)
                }
                onResult.invoke(contents)
            }
        }
    }
}
