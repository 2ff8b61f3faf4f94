/*
 * Fetches one page of up to 48 almost-queue items from the store API and sets contentLoading on
 * the main thread around the call. Paging runs through viewModel.searchKey. A fresh load clears
 * the key, the request sends it, and a successful response replaces it with the returned last
 * evaluated key. On success, the first category group seen is kept in playerState and the contents
 * go to the callback. Any other outcome changes nothing but the loading flag.
 */
package app.library.viewmodel

import app.content.model.ContentModel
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
import app.model2.lastEvaluatedKey
import app.model2.categoryGroup

/** Loads the next page of the almost-queue list and hands its contents to [callback]. */
internal class AlmostQueueJob(
    private val contentType: String,
    private val categoryId: String,
    private val subcategoryId: String,
    private val sortType: String?,
    private val append: Boolean,
    private val viewModel: LibraryViewModel,
    private val callback: (List<ContentModel>) -> kotlin.Unit
) : suspend (CoroutineScope) -> kotlin.Unit {
  override suspend fun invoke(scope: CoroutineScope): kotlin.Unit {
    withContext(Dispatchers.Main) {
      viewModel.contentLoading.value = true
      // Clearing the key when append is false makes the request start from the first page instead
      // of continuing after the last one.
      if (!append) viewModel.searchKey.value = null
    }
    // Any stored filter other than "RentAble" maps to "RentUnable", including a missing one.
    val rentalFilter =
        if (AppPreferences.getString("pref_store_filter_key") == "RentAble") "RentAble"
        else "RentUnable"
    // Starts empty so the finally block has a value to check even when the request throws.
    var result: Resource<HomeSectionData.HomeLastKeyString> =
        Resource()
    try {
      // "0" means no category / subcategory filter
      val response =
          createStoreApi()
              .getAlmostQueue(
                  contentType,
                  48,
                  viewModel.searchKey.value,
                  if (categoryId == "0") null else categoryId,
                  if (categoryId == "0" || subcategoryId == "0") null else subcategoryId,
                  RentalPrefs.getStoreSorting() ?: sortType,
                  rentalFilter,
              )
      if (!response.isSuccessful) {
        response.errorBody()?.charStream()?.parseFromReader<HomeSectionData.HomeLastKeyString>()?.let {
          result = it
        }
      } else {
        result = response.body()!!
      }
    } catch (ex: Throwable) {
      ex.printStackTrace()
      result.message = ex.message
    } finally {
      withContext(Dispatchers.Main) {
        viewModel.contentLoading.value = false
        if (result.success == true) {
          // A null key in the response is stored as is, so the next appended request sends null.
          viewModel.searchKey.value = result.data?.lastEvaluatedKey
          // Only filled while still null, so later pages never overwrite the group from the first
          // successful load.
          if (viewModel.playerState.value == null) {
            viewModel.playerState.value = result.data?.categoryGroup
          }
          // Null data or contents yield an empty list, so the callback still runs on a successful
          // but empty page.
          val toList =
              result.data
                  ?.contents
                  ?.toMutableList()
                  ?.also { for (c in it) c.publisherName = c.publisherName } ?: emptyList()
          callback(toList)
        }
      }
    }
  }
}
