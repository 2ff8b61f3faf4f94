/*
 * Keeps a signed-in member's licence shelf. Room-backed licence queries are exposed as null-free
 * LiveData lists, and coroutines on Dispatchers.IO call the member and store APIs, parse error
 * bodies into Resource objects and publish outcomes on the main thread through MutableLiveData
 * fields or callbacks. isLoading, limitExceeded, deletedContentId and downloadResult are shared by
 * several of these flows, so one observer can see results from different calls. The synchronous
 * lookups read the LiveData lists' current values, so they only see data after those lists have
 * been observed and have emitted.
 */
package app.shelf

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.audiobook2.License
import app.bookmark.Reading
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.files.FileUtils
import app.files.deleteFileJob
import app.image.isSpecialCode
import app.image.parseFromReader
import app.model2.ContentDetails
import app.model2.FollowedModel
import app.model2.EncryptedContentData
import app.model2.EncryptedContentUrl
import app.model2.BookReadingTime
import app.reader.ui.BookReadingLocator
import app.reader.ui.BookReadingOption
import app.model2.StatisticLoginAddResponse
import app.model2.SyncLicensesData
import app.model2.UpdatedRentalStatus
import app.preferences.AppPreferences
import app.request.ReturnLicenseRequestBody
import app.request.SyncLicenseRequestBody
import app.repository.MemberLicenseRepository
import app.repository.LicenseActiveTimeContinuation
import app.services.createMemberApi
import app.session.Resource
import app.session.StatusResponse
import login.ReadingOptionsModel
import store.api.createStoreApi
import th.or.evtetix.tkread.room.AppDatabase
import th.or.evtetix.tkread.services.JNIProvider
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import java.util.NoSuchElementException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberShelfViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set true at the start of getDetailsForTask and returnLicense and false in their finally
     * blocks; syncLicenses also sets it false when it ends.
     */
    val isLoading = MutableLiveData(false)
    /**
     * Set true when a failed download or sync returns a code for which isSpecialCode() holds,
     * instead of posting that failure to downloadResult.
     */
    val limitExceeded = MutableLiveData(false)
    /**
     * Holds the licence id whose content file deleteContentFile removed and whose download state
     * it reset; posted on the main thread.
     */
    val deletedContentId = MutableLiveData<String?>(null)
    /**
     * Set true at the start of each downloadContent(license, listener) call.
     */
    var downloading = false

    /**
     * Database singleton, obtained with this ViewModel's coroutine scope.
     */
    val database: AppDatabase = AppDatabase.getInstance(application, viewModelScope)
    val repository: MemberLicenseRepository =
        MemberLicenseRepository(database.secondaryDao)

    /**
     * Receives every returnLicense outcome, successful or not, with the content type filled in
     * when data is present.
     */
    val returnResult = MutableLiveData<Resource<UpdatedRentalStatus>>()
    /**
     * Receives failed download outcomes, except those with a special code, which only raise
     * limitExceeded.
     */
    val downloadResult = MutableLiveData<Resource<EncryptedContentData>>()
    /** The download answer under the name the book details page observes (a success opens a read that waited). */
    val shelfItems: MutableLiveData<Resource<EncryptedContentData>> get() = downloadResult
    val detailsResult = MutableLiveData<Resource<*>>()
    val encryptedContent = MutableLiveData<Resource<EncryptedContentUrl>>()
    val syncStatus = MutableLiveData<StatisticLoginAddResponse>()
    val totalSize = MutableLiveData<Long>()
    val usedSize = MutableLiveData<Long>()
    val freeSpace = MutableLiveData<Long>()
    val lastSyncTime = MutableLiveData<Long>()
    val licenseResult = MutableLiveData<StatusResponse>()
    val selectedTab = MutableLiveData<Int>()

    val pendingLicenseIds: ArrayList<String?> = ArrayList<String?>()

    // What MainActivity observes beside the shelf: a rental answer, a message, the alert-popup flag,
    // and the followed and blocked writers and publishers of its follow menu (LoadFollowingTask).
    val rentState = MutableLiveData<Resource<*>>()
    val message = MutableLiveData<String?>()
    val alertPopup = MutableLiveData<Boolean>()
    val followedWriters = MutableLiveData<List<FollowedModel.Follow>>()
    val followedPublishers = MutableLiveData<List<FollowedModel.Follow>>()
    val blockedWriters = MutableLiveData<List<FollowedModel.Follow>>(emptyList())
    val blockedPublishers = MutableLiveData<List<FollowedModel.Follow>>(emptyList())

    /**
     * The !! throws during construction if the repository gives no allLicenses LiveData; a null
     * list maps to an empty list and null entries are dropped.
     */
    val magazinesAll: LiveData<List<License>> = repository.allLicenses!!.map { it.orEmpty().filterNotNull() }

    /**
     * Each list maps one repository query the same way. findLicenseForContent, getLicensesByType
     * and findLicenseById read ebooks for ebook content and magazines for magazine content.
     */
    val ebooks: LiveData<List<License>> = repository.activeLicenses.map { it.orEmpty().filterNotNull() }
    val videos: LiveData<List<License>> = repository.validLicenses.map { it.orEmpty().filterNotNull() }
    val magazines: LiveData<List<License>> = repository.expiringLicenses.map { it.orEmpty().filterNotNull() }
    val audioBooks: LiveData<List<License>> = repository.upcomingLicenses.map { it.orEmpty().filterNotNull() }
    // The member's ebook and magazine licences (magazinesAll is only the recently read few) split into
    // rented ones and samples (the details screens' shelf state).
    private val bookItems: LiveData<List<License>> = androidx.lifecycle.MediatorLiveData<List<License>>().apply {
        // The lambda ignores its argument and rebuilds from both sources' current values, so an
        // emission from either one refreshes the union. A source that has not emitted counts as
        // empty: ebooks [A, B] alone gives [A, B], and a later magazines [C] gives [A, B, C].
        val update = { _: List<License> -> value = ebooks.value.orEmpty() + magazines.value.orEmpty() }
        addSource(ebooks, update)
        addSource(magazines, update)
    }
    /**
     * Anything not typed "Sample", including a null licence type, counts as rented.
     */
    val rentedItems: LiveData<List<License>> = bookItems.map { list -> list.filter { it.licenseType != "Sample" } }
    val sampleItems: LiveData<List<License>> = bookItems.map { list -> list.filter { it.licenseType == "Sample" } }
    val readingPositions: LiveData<List<Reading>>

    init {
        // The !! throws during construction if the DAO is null; loadAll supplies the positions as
        // LiveData.
        readingPositions = ReadingPositionDatabase.getInstance(application).readingPositionDao()!!
            .loadAll()
    }


    /**
     * Returns at once; deleteLocalLicense runs later on an IO coroutine.
     */
    fun discardLicenseFile(licenseId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteLocalLicense(this@MemberShelfViewModel, licenseId)
        }
    }


    // First non-sample license of the same content; throws when there is none.
    fun findLicenseForContent(contentModel: ContentModel): License {
        val collectionLicenses: List<License> =
            if (contentModel.contentType == "magazine") magazines.value!! else ebooks.value!!
        for (license in collectionLicenses) {
            if (license.contentId == contentModel.contentId!!) {
                if (license.licenseType != "Sample") {
                    return license
                }
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    companion object {
    // Region part of an S3 host name, e.g. "s3.<region>.amazonaws.com".
    fun extractBucketRegion(url: String): String? {
        val regex = Regex("s3\\.([a-z0-9-]+)\\.amazonaws\\.com")
        val matchResult = regex.find(url)
        return matchResult?.groups?.get(1)?.value
    }
    }

    /**
     * Returns at once. When deleteFileJob reports nothing was deleted, the download state and
     * deletedContentId are left untouched; any exception is printed and dropped.
     */
    fun deleteContentFile(licenseId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deleted = deleteFileJob(licenseId)
                if (!deleted) {
                    return@launch
                }

                repository.resetLicenseDownload(licenseId)
                withContext(Dispatchers.Main) {
                    deletedContentId.value = licenseId
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Asks the member API for the licence's content and copies the licence's ids and type onto the
     * returned data. A sample is fetched from its presigned URL through FileUtils.downloadFile,
     * and any other licence is handed to saveEncryptedContent. The finally block then reports
     * failures.
     */
    fun downloadContent(
        license: License,
        listener: SwipeRefreshListFragment.Listener?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            downloading = true
            // Replaced only by a parsed error body, or given an exception's message. After a
            // successful response it keeps its freshly built state, so the finally block's branch
            // then depends on Resource's defaults.
            var resource: Resource<EncryptedContentData> = Resource<EncryptedContentData>()
            try {
                val requestBody = ReturnLicenseRequestBody(
                    licenseType = license.licenseType,
                    licenseId = license.licenseId
                )
                val store = createMemberApi()
                val response = store.getRentableContent(
                    license.contentType, license.contentId,
                    requestBody
                )
                if (response.isSuccessful) {
                    // A missing body or data throws here and ends up in the catch, which copies
                    // the exception message into resource.
                    val data = response.body()!!.data!!
                    data.contentId = license.contentId
                    data.licenseId = license.licenseId
                    data.licenseType = license.licenseType
                    if (data.licenseType == "Sample") {
                        val presignedUrl: String? = data.requestUrl
                        if (presignedUrl != null) {
                            val region = extractBucketRegion(presignedUrl)
                            // Throws when the presigned URL has no region segment, which routes
                            // the call into the catch block without starting the download.
                            JNIProvider.region = region!!
                            val callback =
                                Resource<EncryptedContentUrl>()
                            FileUtils.downloadFile(
                                viewModelScope, presignedUrl, license.licenseId, listener,
                                SaveLicenseSampleCallback(
                                    this@MemberShelfViewModel, callback, presignedUrl, license.licenseId
                                )
                            )
                        }
                    } else {
                        data.contentType = license.contentType
                        // A separate coroutine, so saving continues after this one's finally block
                        // has already run; the result posted below does not wait for the save.
                        viewModelScope.launch(Dispatchers.IO) {
                            saveEncryptedContent(data, this@MemberShelfViewModel, listener)
                        }
                    }
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // If the error body cannot be parsed, resource stays as freshly built.
                        val errorResource: Resource<EncryptedContentData>? =
                            parseFromReader(errorBody.charStream())
                        if (errorResource != null) {
                            resource = errorResource
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                resource.message = t.message
            } finally {
                withContext(Dispatchers.Main) {
                    // A success leaves every LiveData untouched; success and failure for the
                    // actual file transfer are reported by the callback or saver, not here.
                    if (resource.success == true) {
                        return@withContext
                    }
                    val code = resource.code
                    // A special code only flags limitExceeded. Code "4442" removes the licence
                    // from the repository before the failure is posted.
                    if (code != null && code.isSpecialCode()) {
                        limitExceeded.value = true
                    } else {
                        if (resource.code == "4442") {
                            repository.deleteLicense(license.licenseId)
                        }
                        downloadResult.value = resource
                    }
                }
            }
        }
    }

    /** The content's licensed copy downloaded again (its file is gone); [action] runs once it is saved. */
    fun downloadContent(contentModel: ContentModel, listener: SwipeRefreshListFragment.Listener?, action: app.library.details2.RefreshAction) {
        // Returns at once; the coroutine object does the whole re-download on an IO coroutine.
        viewModelScope.launch(Dispatchers.IO) { ReDownloadContentCoroutine(this@MemberShelfViewModel, contentModel, listener, action).run() }
    }

    /**
     * Picks the detail endpoint by content type: "audioBook", "magazine" and "video" have their
     * own, and any other value uses the ebook endpoint. The callback always runs on the main
     * thread, after isLoading is cleared, with the content model, or null when the request failed
     * or threw.
     */
    fun getDetailsForTask(
        contentId: String,
        contentType: String,
        callback: (ContentModel?, String?) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                isLoading.value = true
            }
            var resource: Resource<ContentDetails> = Resource<ContentDetails>()
            try {
                if (contentType == "audioBook") {
                    val response = createStoreApi().getAudioBookDetail(contentId)
                    if (response.isSuccessful) {
                        // A non-successful response leaves resource as built, so the callback then
                        // gets a null model and that resource's message.
                        resource = response.body()!!
                    }
                } else if (contentType == "magazine") {
                    val response = createStoreApi().getMagazineDetail(contentId)
                    if (response.isSuccessful) {
                        resource = response.body()!!
                    }
                } else if (contentType == "video") {
                    val response = createStoreApi().getVideoDetail(contentId)
                    if (response.isSuccessful) {
                        resource = response.body()!!
                    }
                } else {
                    val response = createStoreApi().getEbookDetail(contentId)
                    if (response.isSuccessful) {
                        resource = response.body()!!
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    isLoading.value = false
                    val contentModel: ContentModel? = resource.data?.contentData
                    callback(contentModel, resource.message)
                }
            }
        }
    }

    /**
     * The callback runs on the main thread only when a licence is found; when none exists or the
     * lookup throws, nothing is called.
     */
    fun getLicenseForTask(contentId: String, callback: (License) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            var license: License? = null
            try {
                license = repository.licenseDao.getLicenseByContentId(contentId)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    license?.let { callback(it) }
                }
            }
        }
    }

    /**
     * Reads the current list without observing, so it returns an empty list when that list has not
     * emitted. Any type other than the three named, null included, selects ebooks.
     */
    fun getLicensesByType(licenseType: String?): List<License> {
        var licenses: List<License>?
        try {
            when (licenseType) {
                "audioBook" -> licenses = audioBooks.value
                "magazine" -> licenses = magazines.value
                "video" -> licenses = videos.value
                else -> licenses = ebooks.value
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return emptyList()
        }
        return licenses ?: emptyList()
    }

    /**
     * Checks magazines first and then ebooks, so when an id appears in both, the ebook entry wins.
     * Any exception gives null.
     */
    fun findLicenseById(licenseId: String): License? {
        var foundLicense: License? = null
        try {
            foundLicense = magazines.value?.firstOrNull { it.licenseId == licenseId }
            val allLicenses = ebooks.value
            if (allLicenses != null) {
                for (license in allLicenses) {
                    if (license.licenseId == licenseId) {
                        foundLicense = license
                        break
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return null
        }
        return foundLicense
    }

    /**
     * Looks the licence up locally and sends a return request built from its fields. On success
     * the callback runs and both the local licence and its file are removed. Codes "905" and
     * "4427" remove them too, without the callback. Every outcome is posted to returnResult.
     */
    fun returnLicense(licenseId: String, callback: (() -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                isLoading.value = true
            }
            // Kept as "ebook" when the licence is not stored locally, and then written onto the
            // posted data.
            var contentType: String? = "ebook"
            var resource = Resource<UpdatedRentalStatus>()
            try {
                val license: License? = repository.licenseDao.getLicense(licenseId)
                if (license != null) {
                    contentType = license.contentType
                    val requestBody = ReturnLicenseRequestBody(
                        license.contentType, license.contentId, license.licenseType, license.licenseId
                    )
                    val response = createMemberApi().returnLicense(requestBody)
                    if (response.isSuccessful) {
                        resource = response.body()!!
                    } else {
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            val errorResource: Resource<UpdatedRentalStatus>? =
                                parseFromReader(errorBody.charStream())
                            if (errorResource != null) {
                                resource = errorResource
                            }
                        }
                    }
                } else {
                    // A licence missing locally yields this fixed message without any network
                    // call.
                    resource.message =
                        "\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08"
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                resource.message = throwable.message
            } finally {
                withContext(Dispatchers.Main) {
                    if (resource.success == true) {
                        callback?.invoke()
                        // Both clean-ups start their own IO coroutines, so they may still be
                        // running when returnResult is posted.
                        discardLicenseFile(licenseId)
                        deleteContentFile(licenseId)
                    } else if (listOf<String?>("905", "4427").contains(resource.code)) {
                        discardLicenseFile(licenseId)
                        deleteContentFile(licenseId)
                    }

                    isLoading.value = false

                    // Written only when the response carries data, so observers can tell which
                    // content list the return concerns.
                    resource.data?.contentType = contentType
                    returnResult.value = resource
                }
            }
        }
    }

    /**
     * A null id is ignored; otherwise the local licence is removed on an IO coroutine.
     */
    fun removeLicense(licenseId: String?) {
        if (licenseId == null) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            deleteLocalLicense(this@MemberShelfViewModel, licenseId)
        }
    }

    /** Clears deletedContentId (the reset-cover licence) once a download ends. */
    fun clearResetCoverLicenseId() = clearResetCoverLicenseId(this)

    fun syncLicenses() {
        viewModelScope.launch(Dispatchers.IO) {
            var resource: Resource<SyncLicensesData> = Resource<SyncLicensesData>()
            try {
                val store = createMemberApi()
                // Sends the repository's stored licence time range as min and max, so the server
                // can answer relative to what is already stored.
                val requestBody = repository.getLicenseTimeRange().let { SyncLicenseRequestBody(SyncLicenseRequestBody.SyncLicensesKeyModel(it.min, it.max)) }
                val response = store.syncLicenses(requestBody)
                if (response.isSuccessful) {
                    resource = response.body()!!
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        val errorResource: Resource<SyncLicensesData>? =
                            parseFromReader(errorBody.charStream())
                        if (errorResource != null) {
                            resource = errorResource
                        }
                    }
                }
                // Stored as false whenever the data or its tip flag is missing; skipped entirely
                // if an earlier step threw.
                AppPreferences.setShowAlertPopup(resource.data?.alertPopupTip == true)
                val data = resource.data
                if (data != null) {
                    val licensedContent: List<ContentModel>? = data.licensedContent?.filterNotNull()
                    val totalTimeReading = data.totalTimeReading
                    if (licensedContent != null) {
                        val licenses = licensedContent.toMutableList()
                        viewModelScope.launch(Dispatchers.IO) {
                            // Storing the licensed content and the total reading time runs in its
                            // own coroutine, so it may finish after this sync's finally block.
                            StoreLicenseEntitiesTask(ArrayList(licenses), totalTimeReading, this@MemberShelfViewModel)()
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                resource.message = t.message
            } finally {
                // Runs even after an exception, as long as resource already holds data. Each
                // returned licence is deleted from the repository on this IO thread, and its file
                // is deleted in a further coroutine.
                val returnedContent = resource.data?.returnedContent
                if (returnedContent != null) {
                    val returnedLicenses: MutableList<String> = ArrayList<String>()
                    for (content in returnedContent) {
                        val returnedLicenseId = content?.licenseId
                        if (returnedLicenseId != null) {
                            returnedLicenses.add(returnedLicenseId)
                        }
                    }
                    for (licenseId in returnedLicenses) {
                        repository.deleteLicense(licenseId)
                        deleteContentFile(licenseId)
                    }
                }
                withContext(Dispatchers.Main) {
                    isLoading.value = false
                    // Only an explicit false counts as failure here, so a resource whose success
                    // flag is null never raises limitExceeded.
                    if (resource.success == false) {
                        val code = resource.code
                        if (code != null && code.isSpecialCode()) {
                            limitExceeded.value = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the publisher's reading options for one licence. The callback always receives the
     * resulting resource on the main thread, including a parsed error or a thrown exception's
     * message.
     */
    fun syncRemoteReadingOptions(
        contentType: String,
        contentId: String,
        licenseId: String,
        callback: (Resource<ReadingOptionsModel>) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            var resource: Resource<ReadingOptionsModel> = Resource<ReadingOptionsModel>()
            try {
                val store = createMemberApi()
                val response = store.getPublisherContent(contentType, contentId, licenseId)
                if (response.isSuccessful) {
                    resource = response.body()!!
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        val errorResource: Resource<ReadingOptionsModel>? =
                            parseFromReader(errorBody.charStream())
                        if (errorResource != null) {
                            resource = errorResource
                        }
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                resource.message = throwable.message
            } finally {
                withContext(Dispatchers.Main) {
                    callback(resource)
                    // Code "905" removes the licence from the repository, after the callback has
                    // seen the response.
                    if (resource.code == "905") {
                        repository.deleteLicense(licenseId)
                    }
                }
            }
        }
    }

    /**
     * Suspends until PostReadingOptions, invoked as a function, finishes; callers need a
     * coroutine.
     */
    suspend fun postReadingOptions(
        licenseId: String,
        locator: BookReadingLocator.Locator,
        option: BookReadingOption.ReadingOption,
        times: ArrayList<BookReadingTime>,
        context: Context,
    ) = PostReadingOptions(this, licenseId, locator, option, times, context)()

    /**
     * The arguments are passed in a different order: timestamp moves to last, and progress and
     * licenseId move ahead of it.
     */
    fun updateReadingProgression(timestamp: Long, progress: Float, licenseId: String) =
        updateReadingProgress(progress, licenseId, timestamp)

    /**
     * Only stamps the download time, synchronously on the caller's thread.
     */
    fun removeLocalLicense(licenseId: String) {
        repository.stampDownloadTime(licenseId)
    }

    /** Stamps the licence's active (last reading) time once its book is downloaded or opened. */
    fun stampLastReading(licenseId: String) {
        // The continuation object is passed directly as the coroutine body on the IO dispatcher,
        // so the call returns before the stamp is written.
        viewModelScope.launch(Dispatchers.IO, block = LicenseActiveTimeContinuation(repository, licenseId))
    }

    /** The content list screens' name for [stampLastReading]. */
    fun deleteOfflineLicense(licenseId: String) {
        stampLastReading(licenseId)
    }
}
