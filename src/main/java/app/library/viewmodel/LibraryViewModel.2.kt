package app.library.viewmodel

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.image.parseFromReader
import app.model2.BannerData
import app.model2.BookingContentResponse
import app.model2.ContentAllContentType
import app.model2.ContentRelated
import app.model2.HomeSectionData
import app.model2.HomeSectionData.Home
import app.model2.HomeSectionName
import app.model2.HomeSectionUtils
import app.model2.PresetSortType
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.api.createStoreApi

/**
 * Every network call runs on Dispatchers.IO in viewModelScope and is cancelled when the ViewModel
 * is cleared.
 */
class LibraryViewModel : ViewModel() {
    val entries = MutableLiveData<List<BannerData.Banner>>()

    val bannersLoading = MutableLiveData(false)

    val contentLoading = MutableLiveData(false)
    val ebookLoading = MutableLiveData(false)
    val magazineLoading = MutableLiveData(false)
    val audioBookLoading = MutableLiveData(false)
    val videoLoading = MutableLiveData(false)

    val ebookResult = MutableLiveData<Resource<HomeSectionData>>()
    val magazineResult = MutableLiveData<Resource<HomeSectionData>>()
    val audioBookResult = MutableLiveData<Resource<HomeSectionData>>()
    val videoResult = MutableLiveData<Resource<HomeSectionData>>()

    val recommendations = MutableLiveData<Resource<HomeSectionData.HomeLastKeyString>>()
    val featured = MutableLiveData<Resource<HomeSectionData.HomeLastKeyString>>()

    val detailResult = MutableLiveData<Resource<ContentRelated>>()
    val chapterResult = MutableLiveData<Resource<ContentAllContentType?>>()

    val ratingResult = MutableLiveData<Resource<PresetSortType?>>()

    val playerState = MutableLiveData<ContentFilters?>(null)
    val sectionResult = MutableLiveData<Resource<HomeSectionData.Home>>()

    val downloadResult = MutableLiveData<Resource<BookingContentResponse>>()
    val favoriteResult = MutableLiveData<Resource<BookingContentResponse>>()

    val searchKey = MutableLiveData<String?>(null)

    // Puts a section made of the loaded banners in front of the given sections
    private fun withHeader(homes: List<Home>?): List<Home>? {
        // Without loaded banners the sections come back unchanged; a null section list also comes
        // back null, with no header.
        val banners = entries.getValue()
        if (banners != null) {
            val bannerModels: MutableList<ContentModel?> = ArrayList()
            // Banners whose modelToBanner is null are skipped: banners [A, B] with only A mapped
            // and sections [S1, S2] give [BANNER(A), S1, S2]. A non-null but empty banner list
            // still adds a BANNER section with no contents.
            for (banner in banners) {
                val model = banner.modelToBanner
                if (model != null) {
                    bannerModels.add(model)
                }
            }
            val bannerHomes = Home(HomeSectionName.BANNER, bannerModels)
            val updatedSectionsList =
                if ((homes != null)) homes.toMutableList() else null
            if (updatedSectionsList != null) {
                updatedSectionsList.add(0, bannerHomes)
            }
            if (updatedSectionsList != null) {
                return updatedSectionsList
            }
        }
        return homes
    }

    fun fetchSuggestions(
        mainUrl: String?,
        input: String?,
        loader: (url: String, page: Int) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            addBookingContentJob(mainUrl, input, loader)
        }
    }

    fun loadPagedContent(
        loader: (url: List<Parcelable>) -> Unit, contentType: String,
        contentFilters: String?, page: String?, storeName: String?,
        place: Boolean
    ) {
        // Skips while a content load is running, and when the flag is set but no search key has
        // been entered yet.
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            almostQueueJob(loader, contentType, contentFilters, page, storeName, place)
        }
    }

    fun loadDetail(mainUrl: String?, input: String?, place: String?) {
        // No request is made unless both the URL and the input are given.
        if (input == null || mainUrl == null) return

        viewModelScope.launch(Dispatchers.IO) {
            subcategoryContentLoader(mainUrl, input, place)
        }
    }

    fun loadContentList(
        contentType: String, contentListId: String, page: String?,
        storeName: String?, place: Boolean, audioTabLoading: Boolean,
        query: String?, loader: (url: List<Parcelable>) -> Unit
    ) {
        // Same guard as loadPagedContent.
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            contentListLoader(
                page,
                storeName,
                query,
                audioTabLoading,
                contentType,
                contentListId,
                place,
                loader
            )
        }
    }

    fun loadFilteredItems(
        filterLoader: (filter: List<Parcelable>) -> Unit, contentType: String,
        payloadFilters: String?, payload: String?, destStatus: String?,
        place: Boolean
    ) {
        // Same guard as loadPagedContent.
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return

        viewModelScope.launch(Dispatchers.IO) {
            contentsLoadJob(filterLoader, contentType, payloadFilters, payload, destStatus, place)
        }
    }

    fun loadBanners() {
        val currentList = entries.getValue()
        // An empty list counts as not loaded, so an earlier empty response is requested again on
        // the next call.
        if ((currentList != null) && (currentList.isNotEmpty())) {  // Banners are already loaded
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = createStoreApi().getBanner()
                // A failed response is dropped without a message, and entries keep their old
                // value.
                if (!response.isSuccessful) return@launch
                withContext(Dispatchers.Main) { bannerUrlFilter(response) }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun loadAudioBookTab() {
        // A second call while this tab is loading is ignored; the loading step runs on Main before
        // the request is sent.
        if (audioBookLoading.value == true) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { audioTabLoadingOn() }
            // loadBanners only launches its own request and returns at once, so the header is
            // built from whatever entries holds when this tab's response arrives; on a first load
            // it may be absent.
            loadBanners()

            // Stays this empty Resource when the request fails and the error body is missing or
            // cannot be parsed.
            var result = Resource<HomeSectionData?>()

            try {
                val response = createStoreApi().getHome("audioBook", 10)

                if (response.isSuccessful) {
                    // A successful response with no body throws here, and the catch below turns
                    // that into a message on result.
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }

                // The banner header is added only when at least one section has content, so an
                // all-empty tab is never shown as banners alone.
                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.sections = withHeader(result.data?.sections)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                // Runs after success, error and exception alike, so the tab always gets a result
                // back on the main thread.
                withContext(Dispatchers.Main) { audioTabResult(result) }
            }
        }
    }

    fun loadEbookTab() {
        // A second call while this tab is loading is ignored.
        if (ebookLoading.value == true) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { ebookTabLoadingOn() }
            loadBanners()

            var result: Resource<HomeSectionData?> = Resource<HomeSectionData?>()

            try {
                val response = createStoreApi().getHome("ebook", 10)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }
                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.sections = withHeader(result.data?.sections)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                withContext(Dispatchers.Main) { ebookTabResult(result) }
            }
        }
    }

    fun loadMagazineTab() {
        // A second call while this tab is loading is ignored.
        if (magazineLoading.value == true) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { magazineTabLoadingOn() }
            loadBanners()

            var result: Resource<HomeSectionData?> = Resource<HomeSectionData?>()

            try {
                val response = createStoreApi().getHome("magazine", 10)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }

                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.sections = withHeader(result.data?.sections)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                withContext(Dispatchers.Main) { magazineTabResult(result) }
            }
        }
    }

    fun loadVideoTab() {
        // A second call while this tab is loading is ignored.
        if (videoLoading.value == true) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { videoTabLoadingOn() }
            loadBanners()

            var result: Resource<HomeSectionData?> = Resource<HomeSectionData?>()

            try {
                // Video sections are requested with 4 items each, where the other tabs ask for 10.
                val response = createStoreApi().getHome("video", 4)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }

                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.sections = withHeader(result.data?.sections)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                // Each video item takes its publisher name as author name
                if (result.isSuccess == true) {
                    // This runs after withHeader, so the contents of the inserted BANNER section
                    // get their author name rewritten too, and it runs before the result is posted
                    // to Main.
                    result.data?.sections?.let {
                        for (home in it.filterNotNull()) {
                            home.contents?.let {
                                for (contentModel in it.filterNotNull()) {
                                    contentModel.authorName = contentModel.publisherName
                                }
                            }
                        }
                    }
                }
                withContext(Dispatchers.Main) { videoTabResult(result) }
            }
        }
    }

    fun searchContents(
        loader: (payload: List<Parcelable>) -> Unit, contentType: String,
        destLimit: String?, query: String?, token: String?,
        loading: Boolean
    ) {
        // Same guard as loadPagedContent, with loading as the flag that needs a search key.
        if (contentLoading.value == true ||
            loading && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            searchContentsJob(loader, contentType, destLimit, query, token, loading)
        }
    }

    fun submitFeedback(
        isDownInput: String?, selUrl: String?, condMsg: String?,
        connCb: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            returnBookingContent(isDownInput, selUrl, condMsg, connCb)
        }
    }

    fun loadRecommended(
        storeLoader: (store: List<Parcelable>) -> Unit, contentType: String,
        token: String?, query: String?, publisherLabel: String?,
        maxCap: Boolean
    ) {
        // Same guard as loadPagedContent, with maxCap as the flag that needs a search key.
        if (contentLoading.value == true ||
            maxCap && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            popularFetch(
                storeLoader,
                token,
                query,
                publisherLabel,
                contentType,
                maxCap
            )
        }
    }

    fun loadHistory(
        playlistLoader: (playlist: List<Parcelable>) -> Unit, contentType: String,
        token: String?, authToken: String?, publisherLabel: String?,
        maxCap: Boolean
    ) {
        // Same guard as loadPagedContent, with maxCap as the flag that needs a search key.
        if (contentLoading.value == true ||
            maxCap && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            rentableFetch(
                playlistLoader,
                contentType,
                token,
                authToken, publisherLabel,
                maxCap
            )
        }
    }

    fun loadFavorites(
        favoritesLoader: (favorites: List<Parcelable>) -> Unit, contentType: String,
        token: String?, query: String?, tag: String?,
        maxCap: Boolean
    ) {
        // Same guard as loadPagedContent, with maxCap as the flag that needs a search key.
        if (contentLoading.value == true ||
            maxCap && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            luckyShelfLoader(
                favoritesLoader, contentType,
                token,
                query, tag,
                maxCap
            )
        }
    }

    fun search(
        searchLoader: (searches: List<Parcelable>) -> Unit, searchUrl: String?,
        searchKey: String, token: String?, fetchUrl: String?,
        maxLimit: Boolean
    ) {
        // Here searchKey names the parameter, so this.searchKey is needed to reach the LiveData
        // property.
        if (contentLoading.value == true ||
            maxLimit && this.searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            searchJob(
                searchLoader, searchUrl,
                searchKey,
                token, fetchUrl,
                maxLimit
            )
        }
    }
}
