/*
 * Loads one page of a publisher's store content and publishes it to a LibraryViewModel. It sets
 * the loading flag on the main thread, calls the store API in the caller's context, then in the
 * finally block clears the flag and stores the resulting resource whether or not the call worked.
 * Only on success does it move the paging key in searchKey forward, set playerState if it is still
 * null, and pass the contents to the callback.
 */
package app.library.viewmodel

import app.content.model.ContentModel
import app.extensions.RentalPrefs
import app.filter.FragmentCallback
import app.image.parseFromReader
import app.model2.HomeSectionData.HomeLastKeyString
import app.preferences.AppPreferences
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi
import app.model2.contents
import app.model2.lastEvaluatedKey
import app.model2.categoryGroup

suspend fun ContentPublisherJob(
    publisherId: String,
    filterBy: String,
    viewmodel: LibraryViewModel,
    categoryGroup: String?,
    sortingGroup: String?,
    callback: FragmentCallback
) {

    withContext(Dispatchers.Main) { viewmodel.contentLoading.value = true }
    // Any stored value other than exactly "RentAble", including a missing one, selects
    // "RentUnable".
    val storeFilter =
        if (AppPreferences.getString("pref_store_filter_key") != "RentAble") "RentUnable" else "RentAble"

    var featured = Resource<HomeLastKeyString>()

    try {
        if (publisherId.isNotEmpty()) {
            val service = createStoreApi()
            // The key saved from the previous successful page, so this request continues from
            // there.
            val lastKey = viewmodel.searchKey.value
            // A group of "0" sends no type; the sorting key is sent only when neither value is
            // "0", e.g. group "2" with sorting "0" sends null.
            val contentType = if (categoryGroup == "0") null else categoryGroup
            val categoryKey = if (categoryGroup != "0" && sortingGroup != "0") sortingGroup else null
            val result = service.getPublisherContent(
                filterBy,
                publisherId,
                48,
                lastKey,
                contentType,
                categoryKey,
                RentalPrefs.getStoreSorting(),
                storeFilter
            )
            if (result.isSuccessful) {
                featured = result.body()!!
            } else {
                // The error body carries a whole resource that replaces the default one
                result.errorBody()?.let {
                    val model = it.charStream().parseFromReader<HomeLastKeyString>()
                    model?.let { mlModel -> featured = mlModel }
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        // The default resource is kept and only gains the exception message, so the finally block
        // still publishes it.
        featured.message = e.message
    } finally {
        withContext(Dispatchers.Main) {
            viewmodel.contentLoading.value = false
            viewmodel.featured.value = featured
            // Failures reach observers only through featured; the callback and paging key are left
            // untouched.
            if (featured.isSuccess == true) {
                viewmodel.searchKey.value = featured.data?.lastEvaluatedKey
                if (viewmodel.playerState.value == null) {
                    viewmodel.playerState.value = featured.data?.categoryGroup
                }

                // publisherName is filled in on each item in place before copying; null data or
                // contents give an empty list.
                val contents: List<ContentModel> = featured.data?.contents?.apply {
                    forEach {
                        it.publisherName = it.getPublisherName()
                    }
                }?.toList() ?: listOf()

                callback.invoke(contents)
            }
        }
    }
}
