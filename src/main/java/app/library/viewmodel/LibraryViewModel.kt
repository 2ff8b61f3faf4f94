/*
 * Keeps the state of a content store screen and loads its data from the store API on the IO
 * dispatcher, switching to the main thread for every LiveData write. Paged list loads share
 * contentLoading as a busy flag and searchKey as the next page key: each request sends the current
 * key and a successful page replaces it with the response's nextKey, so a null key either starts a
 * fresh list or, for calls that continue a list, means there is nothing more to load. The home
 * tabs each have their own loading flag and result, and each waits for the shared banner request
 * before it puts a banner section in front of its sections. Errors never escape: a failed response
 * is replaced by its parsed error body when that parses, and a thrown exception is printed and its
 * message stored in the result.
 */
package app.library.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.session.Resource
import app.model2.HomeSectionData
import app.model2.BookingContentResponse
import app.content.model.ContentModel
import app.content.model.ContentFilters
import store.api.createStoreApi
import app.extensions.RentalPrefs
import app.preferences.AppPreferences
import app.image.parseFromReader
import android.os.Parcelable
import app.model2.BannerData
import app.model2.ContentAllContentType
import app.model2.ContentRelated
import app.model2.HomeSectionData.Home
import app.model2.HomeSectionName
import app.model2.HomeSectionUtils
import app.model2.PresetSortType
import app.request.ReturnBookingContentRequestBody
import kotlin.jvm.internal.Ref
import retrofit2.Response

class LibraryViewModel : ViewModel() {
    /**
     * Busy flag shared by the list loads and by returnBookingContent; the paging methods return at
     * once while it is true, so only one of them runs at a time.
     */
    val contentLoading = MutableLiveData<Boolean>()
    /**
     * Page key sent with each list request; it is null for a fresh list and is set to the
     * response's nextKey after each successful page.
     */
    val searchKey = MutableLiveData<String?>()
    /**
     * Filter choices from the first successful list page; later pages never overwrite a non-null
     * value.
     */
    val filters = MutableLiveData<ContentFilters?>()
    /**
     * Set after every return request, whether it succeeded or failed.
     */
    val returnResult = MutableLiveData<Resource<BookingContentResponse>>()

    /**
     * Loads one page of popular content. With fetch false the page key is cleared first so the
     * first page is requested, and with fetch true the page after the last loaded one is
     * requested. Example: a first call with fetch false gets a page whose nextKey is "k2", and a
     * later call with fetch true sends "k2". onResult is called on the main thread and only when
     * the result reports success.
     */
    fun getPopular(keyword: String, categoryId: String, subcategoryId: String, defaultSorting: String, fetch: Boolean, onResult: (List<ContentModel>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // withContext suspends until this block is done, so the key is already cleared when
            // the request below reads it.
            withContext(Dispatchers.Main) {
                contentLoading.value = true
                // a fresh load starts again from the first page
                if (!fetch) {
                    searchKey.value = null
                }
            }
            // Only a stored value of exactly "RentAble" sends "RentAble"; any other value,
            // including a missing one, sends "RentUnable".
            val filter = if (AppPreferences.getString("pref_store_filter_key") != "RentAble") "RentUnable" else "RentAble"
            // If neither the response body nor a parsed error body replaces it, this empty
            // Resource is the one checked in the finally block.
            var result = Resource<HomeSectionData.Data>()
            try {
                // "0" stands for no category selected
                val response = createStoreApi().getPopular(
                    keyword,
                    48,
                    searchKey.value,
                    if (categoryId == "0") null else categoryId,
                    if (categoryId == "0" || subcategoryId == "0") null else subcategoryId,
                    RentalPrefs.getStoreSorting() ?: defaultSorting,
                    filter
                )
                // For an unsuccessful response the error body is parsed as the same data type; if
                // that parse gives null, the empty result stays.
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
                // The message is kept on the result, but the callback below still runs only when
                // isSuccess is true.
                result.message = e.message
            } finally {
                // The finally block always clears the busy flag, so a failed or thrown request
                // never leaves the list locked.
                withContext(Dispatchers.Main) {
                    contentLoading.value = false
                    if (result.isSuccess == true) {
                        searchKey.value = result.data?.nextKey
                        // Filters are taken only from the first successful page, so paging further
                        // keeps the filter set the screen started with.
                        if (filters.value == null) {
                            filters.value = result.data?.filters
                        }
                        // Null items are dropped, and a null list gives an empty page rather than
                        // skipping the callback.
                        val items = result.data?.items?.filterNotNull() ?: emptyList()
                        for (item in items) {
                            // Each item starts with savedStatus equal to the status the server
                            // sent.
                            item.savedStatus = item.status
                        }
                        onResult(items)
                    }
                }
            }
        }
    }

    /**
     * Same flow as getPopular, but it calls the rentable endpoint and allows a null
     * defaultSorting, which is sent as is when no store sorting is saved. loadFavorites passes its
     * arguments through to this method.
     */
    fun getRentable(keyword: String, categoryId: String, subcategoryId: String, defaultSorting: String?, fetch: Boolean, onResult: (List<ContentModel>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                contentLoading.value = true
                // a fresh load starts again from the first page
                if (!fetch) {
                    // Clearing the key before the request makes this call load the first page
                    // again.
                    searchKey.value = null
                }
            }
            // Any stored value other than "RentAble" gives "RentUnable".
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
                    RentalPrefs.getStoreSorting() ?: defaultSorting,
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
                    // Only a successful result moves the page key, sets the filters once and hands
                    // the items to onResult.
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

    /**
     * Sends a return request for one content license and reports it through returnResult;
     * contentLoading stays true for the whole request, so the paging methods do nothing meanwhile.
     */
    fun returnBookingContent(contentType: String?, contentId: String?, licenseId: String?, onDone: (() -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                contentLoading.value = true
            }
            var result = Resource<BookingContentResponse>()
            try {
                val response = createStoreApi().returnBookingContent(ReturnBookingContentRequestBody(contentType, contentId, licenseId))
                if (response.isSuccessful) {
                    // An unsuccessful response is replaced by its error body when that parses as a
                    // BookingContentResponse; otherwise the empty result is published.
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
                    // onDone runs before returnResult changes and only on success, so observers of
                    // returnResult see the result after the callback's own work.
                    if (result.isSuccess == true) {
                        onDone?.invoke()
                    }
                    // returnResult is set on every outcome, failure included, and the busy flag is
                    // cleared only after that.
                    returnResult.value = result
                    contentLoading.value = false
                }
            }
        }
    }

    /**
     * Banners loaded by loadBanners; withHeader reads them to build the banner section for each
     * tab.
     */
    val entries = MutableLiveData<List<BannerData.Banner>>()
    // The last banner request, which each tab waits for before it puts the banners in front
    @Volatile
    private var bannerRequest: Job? = null

    val bannersLoading = MutableLiveData(false)

    val ebookLoading = MutableLiveData(false)
    val magazineLoading = MutableLiveData(false)
    val audioBookLoading = MutableLiveData(false)
    val videoLoading = MutableLiveData(false)

    /**
     * Each tab publishes its home sections here, with the banner section in front when the result
     * succeeded and not all of its sections are empty.
     */
    val ebookResult = MutableLiveData<Resource<HomeSectionData>>()
    val magazineResult = MutableLiveData<Resource<HomeSectionData>>()
    val audioBookResult = MutableLiveData<Resource<HomeSectionData>>()
    val videoResult = MutableLiveData<Resource<HomeSectionData>>()

    val recommendations = MutableLiveData<Resource<HomeSectionData.HomeLastKeyString>>()
    val featured = MutableLiveData<Resource<HomeSectionData.HomeLastKeyString>>()

    val detailResult = MutableLiveData<Resource<ContentRelated>>()
    val chapterResult = MutableLiveData<Resource<ContentAllContentType>>()

    val ratingResult = MutableLiveData<Resource<PresetSortType>>()

    val playerState = MutableLiveData<ContentFilters?>(null)
    val contentSets = MutableLiveData<Resource<HomeSectionData.Home>>()

    val downloadResult = MutableLiveData<Resource<BookingContentResponse>>()
    /**
     * The same LiveData as returnResult, so observers of this property receive every return
     * result.
     */
    val favoriteResult get() = returnResult


    // Each tab marks itself loading before its request and publishes its result when done
    private fun audioTabLoadingOn() { audioBookLoading.value = true }
    /**
     * The loading flag is cleared before the result is set, so an observer of the result sees the
     * tab as idle. Like every LiveData value write, these helpers must run on the main thread.
     */
    private fun audioTabResult(result: Resource<HomeSectionData>) { audioBookLoading.value = false; audioBookResult.value = result }
    private fun ebookTabLoadingOn() { ebookLoading.value = true }
    /**
     * Called from the ebook tab's finally block on the main thread.
     */
    private fun ebookTabResult(result: Resource<HomeSectionData>) { ebookLoading.value = false; ebookResult.value = result }
    private fun magazineTabLoadingOn() { magazineLoading.value = true }
    /**
     * Called from the magazine tab's finally block on the main thread.
     */
    private fun magazineTabResult(result: Resource<HomeSectionData>) { magazineLoading.value = false; magazineResult.value = result }
    private fun videoTabLoadingOn() { videoLoading.value = true }
    /**
     * Called from the video tab's finally block on the main thread, after video authors are
     * replaced.
     */
    private fun videoTabResult(result: Resource<HomeSectionData>) { videoLoading.value = false; videoResult.value = result }

    // Puts a section made of the loaded banners in front of the given sections
    private fun withHeader(homes: List<Home?>?): List<Home?>? {
        // When no banners have been loaded yet, the sections are returned unchanged and no banner
        // section is added.
        val banners = entries.getValue()
        if (banners != null) {
            val bannerModels: MutableList<ContentModel?> = ArrayList()
            // Banners whose toBannerModel is null are skipped: banners [A, B] with only A mapped
            // and sections [S1, S2] give [BANNER(A), S1, S2]. A non-null but empty banner list
            // still adds a BANNER section with no contents.
            for (banner in banners) {
                val model = banner.toBannerModel()
                if (model != null) {
                    bannerModels.add(model)
                }
            }
            val bannerHomes = Home(segmentType = HomeSectionName.BANNER, displayType = HomeSectionName.BANNER, contents = bannerModels)
            val updatedSectionsList =
                if ((homes != null)) homes.toMutableList() else null
            if (updatedSectionsList != null) {
                // The banner section goes at index 0, ahead of every section from the server.
                updatedSectionsList.add(0, bannerHomes)
            }
            if (updatedSectionsList != null) {
                return updatedSectionsList
            }
        }
        // A null section list stays null even when banners are loaded.
        return homes
    }

    fun fetchSuggestions(
        mainUrl: String,
        input: String,
        loader: ((url: String, page: Int) -> Unit)?
    ) {
        // AddBookingContentJob is the coroutine body, run on the IO dispatcher with this view
        // model and the loader.
        viewModelScope.launch(Dispatchers.IO, block = AddBookingContentJob(mainUrl, input, this, loader))
    }

    // Books the content, as fetchSuggestions does
    fun bookLicense(contentType: String, contentId: String, callback: ((String, Int) -> Unit)?) = fetchSuggestions(contentType, contentId, callback)

    /**
     * Starts one page of a list through NewReleaseLoader; page and contentFilters default to "0"
     * when null.
     */
    fun loadPagedContent(
        loader: (url: List<Parcelable>) -> Unit, contentType: String,
        contentFilters: String?, page: String?, storeName: String?,
        place: Boolean
    ) {
        // Since && binds tighter than ||, this returns when a load is already running, or when
        // place is true and there is no next page key. Example: place true after a page whose
        // nextKey was null makes nothing happen, while place false always goes on when nothing is
        // loading.
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            NewReleaseLoader(page ?: "0", contentFilters ?: "0", storeName, contentType, this@LibraryViewModel, place, loader).load()
        }
    }

    fun loadDetail(mainUrl: String?, input: String?, place: String?) {
        // Nothing is launched unless both mainUrl and input are present.
        if (input == null || mainUrl == null) return

        viewModelScope.launch(Dispatchers.IO) {
            // The loader is invoked as a function on the IO dispatcher; a null place is sent as an
            // empty string.
            SubcategoryContentLoader(mainUrl, input, this@LibraryViewModel, place ?: "")()
        }
    }

    /**
     * Same guard as the other paging loads; storeName and page default to "0" before
     * ContentListLoader runs.
     */
    fun loadContentList(
        contentType: String, contentListId: String, page: String?,
        storeName: String?, place: Boolean, audioTabLoading: Boolean,
        query: String?, loader: (url: List<Parcelable>) -> Unit
    ) {
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            ContentListLoader(
                this@LibraryViewModel,
                storeName ?: "0",
                page ?: "0",
                query,
                audioTabLoading,
                contentType,
                contentListId,
                place,
                loader
            )()
        }
    }

    /**
     * Same guard as the other paging loads; AlmostQueueJob is invoked with this coroutine's scope,
     * and null payload filters and payload become "0".
     */
    fun loadFilteredItems(
        filterLoader: (filter: List<Parcelable>) -> Unit, contentType: String,
        payloadFilters: String?, payload: String?, destStatus: String?,
        place: Boolean
    ) {
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return

        viewModelScope.launch(Dispatchers.IO) {
            AlmostQueueJob(contentType, payloadFilters ?: "0", payload ?: "0", destStatus, place, this@LibraryViewModel, filterLoader).invoke(this)
        }
    }

    /**
     * Tabs call this from IO threads, so the method is synchronized to keep the loaded-check, the
     * active-check and the assignment of bannerRequest together; two tabs starting at once
     * therefore launch a single request.
     */
    @Synchronized
    fun loadBanners() {
        val currentList = entries.getValue()
        // An empty banner list counts as not loaded, so the next call asks the server again.
        if ((currentList != null) && (currentList.isNotEmpty())) {  // Banners are already loaded
            return
        }
        // A banner request that is still running is shared by every tab that waits for it
        if (bannerRequest?.isActive == true) {
            return
        }
        // The job is stored before any tab reaches its join, since each tab calls this method
        // before it starts its own home request.
        bannerRequest = viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = createStoreApi().getBanner()
                // On an unsuccessful response the banners are left as they are and the job simply
                // ends, so tabs waiting on it go on without a header.
                if (!response.isSuccessful) return@launch
                // BannerUrlFilter is the block run on the main thread with the response; the job
                // stays active until it returns.
                withContext(Dispatchers.Main, BannerUrlFilter(this@LibraryViewModel, response))
            } catch (e: Throwable) {
                // Exceptions are printed and swallowed, so a waiting tab's join returns normally.
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the audio book home sections and publishes them through audioBookResult, with the
     * banner section in front when the result is usable.
     */
    fun loadAudioBookTab() {
        // A second call while this tab is loading is ignored; the tab is marked loading before the
        // request is launched.
        if (audioBookLoading.value == true) return
        audioTabLoadingOn()
        viewModelScope.launch(Dispatchers.IO) {
            // loadBanners only launches its own request; the header below waits for it, so it holds
            // the banners on a first load too.
            loadBanners()

            var result = Resource<HomeSectionData>()

            try {
                // The home request runs while the banner request is still under way; the join
                // below comes only after it.
                val response = createStoreApi().getHome("audioBook", 10)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader<HomeSectionData>(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }

                // join returns at once when no banner request exists or it has already finished,
                // including when it failed.
                bannerRequest?.join()
                // Banners are put in front only on success and when at least one section has
                // content, so an empty tab stays empty instead of showing only banners.
                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.setSections(withHeader(result.data?.getSections()))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                // Publishing in finally clears the loading flag on every outcome, so the tab can
                // be loaded again after a failure.
                withContext(Dispatchers.Main) { audioTabResult(result) }
            }
        }
    }

    /**
     * Same flow as loadAudioBookTab for the "ebook" home, published through ebookResult; a call
     * made while the tab is loading is ignored.
     */
    fun loadEbookTab() {
        if (ebookLoading.value == true) return
        ebookTabLoadingOn()
        viewModelScope.launch(Dispatchers.IO) {
            loadBanners()

            var result: Resource<HomeSectionData> = Resource<HomeSectionData>()

            try {
                val response = createStoreApi().getHome("ebook", 10)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader<HomeSectionData>(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }
                // Waits for the shared banner request so that withHeader reads the banners it
                // loaded.
                bannerRequest?.join()
                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.setSections(withHeader(result.data?.getSections()))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                // Runs on every outcome, clearing ebookLoading.
                withContext(Dispatchers.Main) { ebookTabResult(result) }
            }
        }
    }

    /**
     * Same flow as loadAudioBookTab for the "magazine" home, published through magazineResult.
     */
    fun loadMagazineTab() {
        if (magazineLoading.value == true) return
        magazineTabLoadingOn()
        viewModelScope.launch(Dispatchers.IO) {
            loadBanners()

            var result: Resource<HomeSectionData> = Resource<HomeSectionData>()

            try {
                val response = createStoreApi().getHome("magazine", 10)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader<HomeSectionData>(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }

                // The banner wait comes after the home request, so both requests run at the same
                // time.
                bannerRequest?.join()
                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.setSections(withHeader(result.data?.getSections()))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                withContext(Dispatchers.Main) { magazineTabResult(result) }
            }
        }
    }

    /**
     * Same flow as the other tabs for the "video" home, with 4 instead of 10 as the second
     * argument of getHome, and with authors replaced before publishing.
     */
    fun loadVideoTab() {
        if (videoLoading.value == true) return
        videoTabLoadingOn()
        viewModelScope.launch(Dispatchers.IO) {
            loadBanners()

            var result: Resource<HomeSectionData> = Resource<HomeSectionData>()

            try {
                val response = createStoreApi().getHome("video", 4)

                if (response.isSuccessful) {
                    result = response.body()!!
                } else if (response.errorBody() != null) {
                    val parsedError = parseFromReader<HomeSectionData>(response.errorBody()!!.charStream())
                    if (parsedError != null) {
                        result = parsedError
                    }
                }

                bannerRequest?.join()
                if (result.isSuccess == true && !HomeSectionUtils.areAllSectionsEmpty(
                        result.data
                    )
                ) {
                    result.data?.setSections(withHeader(result.data?.getSections()))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setMessage(e.message)
            } finally {
                // Each video item takes its publisher name as author name
                if (result.isSuccess == true) {
                    // This runs on the IO thread before the result is published, so observers only
                    // see the replaced author names; null sections and null contents are skipped.
                    result.data?.getSections()?.let {
                        for (home in it.filterNotNull()) {
                            home.getContents()?.let {
                                for (contentModel in it.filterNotNull()) {
                                    contentModel.author = contentModel.publisherName
                                }
                            }
                        }
                    }
                }
                withContext(Dispatchers.Main) { videoTabResult(result) }
            }
        }
    }

    /**
     * Loads one page of search results through contentsLoadJob, sending the current page key, a
     * page size of 48 and an empty string for a null destLimit.
     */
    fun searchContents(
        loader: (payload: List<Parcelable>) -> Unit, contentType: String,
        destLimit: String?, query: String?, token: String?,
        loading: Boolean
    ) {
        if (contentLoading.value == true ||
            loading && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            // The request is a lambda, so searchKey is read only when contentsLoadJob calls it,
            // after ContentsStart has run on the main thread.
            contentsLoadJob(loader, loading) { createStoreApi().searchContent(contentType, destLimit ?: "", 48, searchKey.value, query, token) }
        }
    }

    fun submitFeedback(
        key: String?, contentId: String?, licenseId: String?,
        callback: () -> Unit
    ) {
        // Goes through returnBookingContent, so it sets contentLoading and returnResult, and the
        // callback runs only on success.
        returnBookingContent(key, contentId, licenseId, callback)
    }

    /**
     * Same guard as the other paging loads; query and token default to "0" before LuckyShelfLoader
     * loads the page.
     */
    fun loadRecommended(
        storeLoader: (store: List<Parcelable>) -> Unit, contentType: String,
        token: String?, query: String?, publisherLabel: String?,
        maxCap: Boolean
    ) {
        if (contentLoading.value == true ||
            maxCap && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            LuckyShelfLoader(
                contentType,
                query ?: "0",
                token ?: "0",
                publisherLabel,
                this@LibraryViewModel,
                maxCap,
                storeLoader
            ).load()
        }
    }

    fun loadHistory(
        playlistLoader: (playlist: List<Parcelable>) -> Unit, contentType: String,
        token: String?, authToken: String?, publisherLabel: String?,
        maxCap: Boolean
    ) {
        if (contentLoading.value == true ||
            maxCap && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            // PopularStartAction runs on the main thread and finishes before the request reads
            // searchKey.
            withContext(Dispatchers.Main) { PopularStartAction(this@LibraryViewModel, maxCap)() }
            // Only a stored "RentAble" sends "RentAble"; anything else, null included, sends
            // "RentUnable".
            val filter = if (AppPreferences.getString("pref_store_filter_key") == "RentAble") "RentAble" else "RentUnable"
            var result = Resource<HomeSectionData.HomeLastKeyString>()
            try {
                // "0" or null stands for no category selected
                val response = createStoreApi().getPopularContent(
                    contentType, 48, searchKey.value,
                    if (token == "0") null else token,
                    if (token == "0" || authToken == "0") null else authToken,
                    RentalPrefs.getStoreSorting() ?: publisherLabel,
                    filter
                )
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.let { parseFromReader<HomeSectionData.HomeLastKeyString>(it.charStream())?.let { result = it } }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                // PopularResultHandler runs on the main thread for every outcome, with the empty
                // result when nothing replaced it.
                withContext(Dispatchers.Main) { PopularResultHandler(playlistLoader, result, this@LibraryViewModel)() }
            }
        }
    }

    fun loadFavorites(
        favoritesLoader: (favorites: List<Parcelable>) -> Unit, contentType: String,
        token: String?, query: String?, tag: String?,
        maxCap: Boolean
    ) {
        if (contentLoading.value == true ||
            maxCap && searchKey.value == null
        ) return
        // Arguments map by position onto getRentable: contentType as keyword, token and query as
        // category and subcategory (null becomes "0" and is sent as no category), tag as the
        // default sorting and maxCap as fetch. The guard above is needed here because getRentable
        // has none of its own.
        getRentable(contentType, token ?: "0", query ?: "0", tag, maxCap, favoritesLoader)
    }

    /**
     * The searchKey parameter is the search text and shadows the property; the page key is read
     * through this.searchKey.
     */
    fun search(
        searchLoader: (searches: List<Parcelable>) -> Unit, searchUrl: String?,
        searchKey: String, token: String?, fetchUrl: String?,
        maxLimit: Boolean
    ) {
        if (contentLoading.value == true ||
            maxLimit && this.searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            contentsLoadJob(searchLoader, maxLimit) {
                // A null searchUrl falls back to "ebook"; the page key is read from the property,
                // not from the parameter.
                createStoreApi().searchContent(searchUrl ?: "ebook", searchKey, 48, this@LibraryViewModel.searchKey.value, token, fetchUrl)
            }
        }
    }

    fun loadPagedItems(
        loader: (url: List<Parcelable>) -> Unit, contentType: String,
        categoryId: String?, subcategoryId: String?, sortType: String?,
        place: Boolean
    ) {
        if (contentLoading.value == true ||
            place && searchKey.value == null
        ) return
        viewModelScope.launch(Dispatchers.IO) {
            // Read before the request, so a preference change after this point does not affect
            // this page.
            val filter = if (AppPreferences.getString("pref_store_filter_key") == "RentAble") "RentAble" else "RentUnable"
            contentsLoadJob(loader, place) {
                // As in getPopular, a categoryId of "0" drops both ids and a subcategoryId of "0"
                // drops only the subcategory.
                createStoreApi().getAllContent(
                    contentType, 48, searchKey.value,
                    if (categoryId == "0") null else categoryId,
                    if (categoryId == "0" || subcategoryId == "0") null else subcategoryId,
                    RentalPrefs.getStoreSorting() ?: sortType,
                    filter
                )
            }
        }
    }

    // Loads one page through ContentsStart and ContentsFinish
    @Suppress("UNCHECKED_CAST")
    private suspend fun contentsLoadJob(
        loader: (List<Parcelable>) -> Unit, applyNow: Boolean,
        request: suspend () -> Response<out Resource<out HomeSectionData.HomeLastKeyString?>>
    ) {
        // ContentsStart finishes on the main thread before the request starts, so it can change
        // state that the request reads.
        withContext(Dispatchers.Main) { ContentsStart(this@LibraryViewModel, applyNow)() }
        // The result sits in a Ref.ObjectRef holder, and the same holder is handed to
        // ContentsFinish so it reads whatever value the try or catch left there.
        val result = Ref.ObjectRef<Resource<HomeSectionData.HomeLastKeyString?>>()
        result.element = Resource()
        try {
            val response = request()
            if (response.isSuccessful) {
                // The body type is projected with out, so it is cast to the concrete Resource type
                // before being stored.
                result.element = response.body()!! as Resource<HomeSectionData.HomeLastKeyString?>
            } else {
                response.errorBody()?.let { parseFromReader<HomeSectionData.HomeLastKeyString?>(it.charStream())?.let { result.element = it } }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // On an exception the error message is put on the current result, which is still the
            // empty Resource unless the response had already replaced it.
            result.element.error(e.message)
        } finally {
            // ContentsFinish runs on the main thread on every outcome, with the holder and the
            // loader.
            withContext(Dispatchers.Main) { ContentsFinish(this@LibraryViewModel, result, loader)() }
        }
    }

    /**
     * categoryId goes in as mainUrl and subcategoryId as input, so nothing loads if either is
     * null.
     */
    fun fetchSubcategoryContent(categoryId: String?, subcategoryId: String?, title: String?) = loadDetail(categoryId, subcategoryId, title)

    /**
     * Same mapping as fetchSubcategoryContent, so both calls start the same detail load.
     */
    fun openSubcategory(categoryId: String?, subcategoryId: String?, title: String?) = loadDetail(categoryId, subcategoryId, title)

    // Cancels the booking, as submitFeedback does
    fun joinWaitingList(contentType: String?, contentId: String?, licenseId: String?, callback: () -> Unit) = submitFeedback(contentType, contentId, licenseId, callback)

    // The newspaper home sections, kept beside the other types' (contentSets is the "see all" of the sets, which
    // MainActivity opens as a list, so a start-up load must not go there)
    val newspaperResult = MutableLiveData<Resource<HomeSectionData>>()
    /**
     * Loads the "newspaper" home sections and always publishes a result. Unlike the tabs it has no
     * loading flag, no duplicate-call guard and no banner header, so every call starts a new
     * request.
     */
    fun loadNewspaperSections() {
        viewModelScope.launch(Dispatchers.IO) {
            var result = Resource<HomeSectionData>()
            try {
                val response = createStoreApi().getHome("newspaper", 10)
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.let { parseFromReader<HomeSectionData>(it.charStream())?.let { result = it } }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                // Set on the main thread on every outcome, with the empty Resource when neither
                // the body nor the error body replaced it.
                withContext(Dispatchers.Main) { newspaperResult.value = result }
            }
        }
    }
}
