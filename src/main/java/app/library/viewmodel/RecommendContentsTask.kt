/*
 * Loads recommended content for a store and passes it to a callback. It can run as a suspend
 * block, because invoke just calls run. run logs the sort inputs, builds the request from the
 * category, sub-category and sort settings, and always ends in deliver through finally. Unlike
 * ContentWriterTask, it sets no loading flag and stores no Resource in the view model. On success,
 * deliver fills playerState only if it is still null and hands the non-null contents to onResult.
 */
package app.library.viewmodel

import android.os.Parcelable
import android.util.Log
import app.extensions.RentalPrefs
import app.image.parseFromReader
import app.model2.HomeSectionData
import app.preferences.AppPreferences
import app.session.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi
import app.model2.contents
import app.model2.categoryGroup

internal class RecommendContentsTask(
    private val keyword: String?,
    private val storeId: String,
    private val category: String?,
    private val subCategory: String?,
    private val viewModel: LibraryViewModel,
    private val onResult: (List<Parcelable>) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        Log.d(
            "recommend-01",
            "PreferenceUtils.getStoreSortingValue(): " + RentalPrefs.storeSorting + "\nsortType: " + keyword
        )
        // Any stored filter other than exactly "RentAble" sends "RentUnable".
        val windowPolicy = if (AppPreferences.getString(
                "pref_store_filter_key"
            ) == "RentAble"
        ) {
            "RentAble"
        } else {
            "RentUnable"
        }

        var result = Resource<HomeSectionData.Home>()
        try {
            val api = createStoreApi()
            // Category and sub-category are nulled independently here. For example, category "3"
            // with subCategory "0" sends "3" and null, and category "0" with subCategory "5" sends
            // null and "5". The stored store sorting is used first, and keyword is sent as the
            // sort only when that is null.
            val resp = api.getRecommendContent(
                storeId,
                48,
                if (category == "0") null else category,
                if (subCategory == "0") null else subCategory,
                RentalPrefs.storeSorting ?: keyword,
                windowPolicy
            )
            if (resp.isSuccessful) {
                // A null body makes !! throw, and the catch records the message on the empty
                // Resource.
                result = resp.body()!!
            } else {
                val err = resp.errorBody()
                if (err != null) {
                    // If the error body is missing or can't be parsed, the empty Resource is
                    // delivered.
                    val parsed = parseFromReader<HomeSectionData.Home>(err.charStream())
                    if (parsed != null) result = parsed
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            result.setMessage(t.message)
        } finally {
            deliver(result)
        }
    }

    private suspend fun deliver(result: Resource<HomeSectionData.Home>) {
        withContext(Dispatchers.Main) {
            // Failures reach no caller: onResult runs only when isSuccess() returns true, and a
            // null answer counts as not successful.
            if (result.isSuccess() == true) {
                val data = result.data
                if (viewModel.playerState.value == null) {
                    viewModel.playerState.value = data?.getCategoryGroup()
                }
                val contents = data?.getContents()?.filterNotNull() ?: emptyList()
                for (content in contents) {
                    content.setPublisherName(content.publisherName)
                }
                onResult.invoke(contents)
            }
        }
    }
}
