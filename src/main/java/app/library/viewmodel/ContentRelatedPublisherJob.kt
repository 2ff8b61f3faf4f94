/*
 * Fetches content related to a publisher within a category group and hands it to a
 * LibraryViewModel. It follows the same loading-flag and error-body pattern as the publisher page
 * job. Unlike that job, the callback always runs, receiving an empty list when the id is missing,
 * the call fails or no contents come back.
 */
package app.library.viewmodel

import app.content.model.ContentModel
import app.extensions.RentalPrefs
import app.filter.FragmentCallback
import app.image.parseFromReader
import app.model2.ContentRelated
import app.preferences.AppPreferences
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

suspend fun ContentRelatedPublisherJob(
    publisherId: String?,
    categoryGroup: String,
    viewmodel: LibraryViewModel,
    callback: FragmentCallback
) {

    withContext(Dispatchers.Main) { viewmodel.contentLoading.value = true }
    val storeFilter =
        if (AppPreferences.getString("pref_store_filter_key") != "RentAble") "RentUnable" else "RentAble"

    var detailResult = Resource<ContentRelated>()

    try {
        // A null or empty id skips the request, leaving the empty default resource to be
        // published.
        if (!publisherId.isNullOrEmpty()) {
            val service = createStoreApi()
            val result = service.getRelatedContent(categoryGroup, publisherId, RentalPrefs.getStoreSorting(), storeFilter)
            if (result.isSuccessful) {
                detailResult = result.body()!!
            } else {
                // The error body carries a whole resource that replaces the default one
                result.errorBody()?.let {
                    val model = it.charStream().parseFromReader<ContentRelated>()
                    model?.let { mlModel -> detailResult = mlModel }
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        // Keeps the default resource and records the message, so observers still receive a result.
        detailResult.message = e.message
    } finally {
        withContext(Dispatchers.Main) {
            viewmodel.contentLoading.value = false
            viewmodel.detailResult.value = detailResult
            val contents: List<ContentModel> =
                detailResult.data?.contents?.filterNotNull()?.apply {
                    forEach {
                        it.publisherName = it.getPublisherName()
                    }
                }?.toList() ?: listOf()

            callback.invoke(contents)
        }
    }
}
