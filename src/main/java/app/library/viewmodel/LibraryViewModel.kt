package app.library.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.session.Resource
import app.model2.HomeSectionData
import app.model2.BookingContentResponse
import app.content.model.ContentModel
import app.content.model.ContentFilters
import api.createStoreApi
import app.extensions.RentalPrefs
import app.preferences.AppPreferences
import parsing.parseFromReader

/**
 * Loads store content pages and returns booked content, publishing loading state, the paging
 * cursor, filters and the return result through LiveData.
 */
class LibraryViewModel : ViewModel() {
    val contentLoading = MutableLiveData<Boolean>()
    val searchKey = MutableLiveData<String?>()
    val filters = MutableLiveData<ContentFilters?>()
    val returnResult = MutableLiveData<Resource<BookingContentResponse>>()

    fun getPopular(keyword: String?, categoryId: String, subcategoryId: String, defaultSorting: String, fetch: Boolean, onResult: (List<ContentModel>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The reset has to finish before the request reads searchKey, so a fresh load asks for
            // the first page and not the previous cursor.
            withContext(Dispatchers.Main) {
                contentLoading.value = true
                // a fresh load starts again from the first page
                if (!fetch) {
                    searchKey.value = null
                }
            }
            // Any stored value other than "RentAble", including a missing one, sends "RentUnable".
            val filter = if (AppPreferences.getString("pref_store_filter_key") != "RentAble") "RentUnable" else "RentAble"
            var result = Resource<HomeSectionData.Data>()
            try {
                // "0" stands for no category selected
                val response = createStoreApi().getPopular(
                    keyword,
                    48,
                    searchKey.value,
                    if (categoryId == "0") null else categoryId,
                    if (categoryId == "0" || subcategoryId == "0") null else subcategoryId,
                    RentalPrefs.getSorting() ?: defaultSorting,
                    filter
                )
                if (response.isSuccessful) {
                    // An empty successful body throws here. The catch below records that as the
                    // result message.
                    result = response.body()!!
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // If the error body cannot be parsed, the empty default result stays in
                        // place.
                        parseFromReader<HomeSectionData.Data>(errorBody.charStream())?.let { result = it }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                // LiveData.value must be set on the main thread. The finally block also makes sure
                // loading is cleared after a failure.
                withContext(Dispatchers.Main) {
                    contentLoading.value = false
                    // Only an explicit true counts as success. Failed calls just clear loading and
                    // never call onResult.
                    if (result.isSuccess == true) {
                        // This cursor is sent by the next call made with fetch = true.
                        searchKey.value = result.data?.nextKey
                        // Filters are taken from the first successful response only. Later pages
                        // never replace them.
                        if (filters.value == null) {
                            filters.value = result.data?.filters
                        }
                        // Null entries are dropped. A missing list still calls onResult, with an
                        // empty list.
                        val items = result.data?.items?.filterNotNull() ?: emptyList()
                        for (item in items) {
                            // This keeps the status as loaded, so later edits to status can be
                            // compared against it.
                            item.savedStatus = item.status
                        }
                        onResult(items)
                    }
                }
            }
        }
    }

    /**
     * Same flow as getPopular, but it calls the rentable endpoint.
     */
    fun getRentable(keyword: String?, categoryId: String, subcategoryId: String, defaultSorting: String, fetch: Boolean, onResult: (List<ContentModel>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                contentLoading.value = true
                // a fresh load starts again from the first page
                if (!fetch) {
                    searchKey.value = null
                }
            }
            val filter = if (AppPreferences.getString("pref_store_filter_key") != "RentAble") "RentUnable" else "RentAble"
            var result = Resource<HomeSectionData.Data>()
            try {
                // "0" stands for no category selected
                val response = createStoreApi().getRentable(
                    keyword,
                    48,
                    searchKey.value,
                    if (categoryId == "0") null else categoryId,
                    if (categoryId == "0" || subcategoryId == "0") null else subcategoryId,
                    RentalPrefs.getSorting() ?: defaultSorting,
                    filter
                )
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        parseFromReader<HomeSectionData.Data>(errorBody.charStream())?.let { result = it }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                withContext(Dispatchers.Main) {
                    contentLoading.value = false
                    if (result.isSuccess == true) {
                        searchKey.value = result.data?.nextKey
                        if (filters.value == null) {
                            filters.value = result.data?.filters
                        }
                        val items = result.data?.items?.filterNotNull() ?: emptyList()
                        for (item in items) {
                            item.savedStatus = item.status
                        }
                        onResult(items)
                    }
                }
            }
        }
    }

    fun returnBookingContent(onDone: (() -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                contentLoading.value = true
            }
            var result = Resource<BookingContentResponse>()
            try {
                val response = createStoreApi().returnBookingContent()
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        parseFromReader<BookingContentResponse>(errorBody.charStream())?.let { result = it }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                withContext(Dispatchers.Main) {
                    // onDone runs before returnResult is published. returnResult is published on
                    // failure too.
                    if (result.isSuccess == true) {
                        onDone?.invoke()
                    }
                    returnResult.value = result
                    contentLoading.value = false
                }
            }
        }
    }
}
