/*
 * Fetches store content details, sample licenses, rental periods and full licenses on the IO
 * dispatcher, then hands the outcomes to the UI through LiveData fields or callbacks. Most request
 * methods follow one shape. They switch to Main to raise loading and call the API. On success they
 * take the body; otherwise they try to parse the error body into the same Resource type. In
 * finally they return to Main to publish. addLicense chains into one of the detail loaders after a
 * successful add. Video details are merged with a separately fetched chapter path before being
 * published.
 */
package app.library.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.parseFromReader
import app.model2.ContentDetails
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.api.createStoreApi

class ContentDetailsViewModel(): ViewModel() {

    /**
     * One busy flag shared by every request method; each method sets it on Main before its call
     * and usually writes it again in finally, so whichever request finishes last decides the
     * value.
     */
    val loading = MutableLiveData<Boolean>()
    val messages = MutableLiveData<String>()
    val contentDetails = MutableLiveData<Resource<ContentDetails>>()
    val detailsForTask = MutableLiveData<Resource<ContentDetails>>()
    val license = MutableLiveData<Resource<app.model2.UpdatedRentalStatus>>()
    val sampleLicense = MutableLiveData<Resource<app.model2.AddSampleResponseModel>>()
    val sampleLoading = MutableLiveData<Boolean>()
    val rentalResponse = MutableLiveData<Resource<app.model2.RentalPeriod>>()
    val selectedContent = MutableLiveData<app.content.model.ContentModel>()

    /**
     * Both flags start false so observers get a defined value before any request runs.
     */
    init {
        loading.value = false
        sampleLoading.value = false
    }

    /**
     * Chooses the endpoint by contentType, and any unmatched type goes to the ebook endpoint. No
     * LiveData is written and the error body is not parsed. The callback runs on Main, only when
     * success is true and contentData is non-null.
     */
    fun getDetailsForTask(contentId: String, contentType: String, callback: (app.content.model.ContentModel) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }

            // Preset so the finally block has a Resource to inspect even when the call throws
            // before assignment.
            var result: Resource<ContentDetails> = Resource()
            try {
                val api = createStoreApi()
                val response = when(contentType) {
                    "audioBook" -> api.getAudioBookDetail(contentId)
                    "magazine" -> api.getMagazineDetail(contentId)
                    "video" -> api.getVideoDetail(contentId)
                    else -> api.getEbookDetail(contentId)
                }
                if (response.isSuccessful) {
                    result = response.body()!!
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    loading.value = false
                    if (result.success == true) {
                        result.data?.contentData?.let { contentData ->
                            contentData.relatedContents = result.data?.relatedContent
                            callback.invoke(contentData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs BookDetailsCoroutine on IO with this view model; addLicense calls this after licensing
     * any type other than magazine or video.
     */
    fun loadEbookDetails(contentId: String) {
        viewModelScope.launch(Dispatchers.IO) { BookDetailsCoroutine(contentId, this@ContentDetailsViewModel).execute() }
    }

    /**
     * Calls the two-argument loadMagazineDetails overload on IO, passing this view model.
     */
    fun loadMagazineDetails(contentId: String) {
        viewModelScope.launch(Dispatchers.IO) { loadMagazineDetails(contentId, this@ContentDetailsViewModel) }
    }

    /**
     * Unlike the other request methods, this one never resets loading itself. Publishing is left
     * to publishVideoDetails once the chapter path has arrived.
     */
    fun getVideoDetails(contentId: String){
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }

            var result: Resource<ContentDetails> = Resource()
            try {
                val response = createStoreApi().getVideoDetail(contentId)
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.let {
                        parseFromReader<ContentDetails>(it.charStream())?.let { x ->
                            result = x
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Marks the preset Resource as failed with the exception message, so the failure
                // still reaches publishVideoDetails.
                result.error(e.message)
            } finally {
                // Runs after failures too, so publishVideoDetails always receives a result. If
                // contentData is null, the playlist write is skipped and the result is still
                // published.
                launchVideoDetails(contentId){
                    text->
                    result.data?.contentData?.playlist = text
                    viewModelScope.launch(Dispatchers.IO) { publishVideoDetails(result, contentId, this@ContentDetailsViewModel) }
                }
            }
        }
    }

    /**
     * A null chapter path becomes "", so the callback always gets a non-null String; for example,
     * a missing path leaves playlist set to "".
     */
    private fun launchVideoDetails(contentId: String, callback: (String) -> Unit){
        viewModelScope.launch(Dispatchers.IO) { ChapterPathCoroutine(contentId, GetVideoDetailsCallback { callback(it ?: "") }, this@ContentDetailsViewModel).execute() }
    }

    /**
     * Publishes the outcome to sampleLicense whether it succeeded or not. On success it passes
     * licenseId (possibly null) to the optional callback, then patches the already-loaded
     * contentDetails.
     */
    fun addSampleLicense(contentUID: String, contentType: String, licenseType: String, callback: ((String?) -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }

            var result: Resource<app.model2.AddSampleResponseModel> = Resource()
            try {
                val response = app.reader.createProgressApi().addSampleLicense(app.request.AddSampleLicenseRequestBody(contentType = contentType, contentUID = contentUID, licenseType = licenseType))
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.let {
                        parseFromReader<app.model2.AddSampleResponseModel>(it.charStream())?.let { x ->
                            result = x
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message)
            } finally {
                withContext(Dispatchers.Main) {
                    loading.value = false
                    sampleLicense.value = result

                    if(result.success == true) {
                        callback?.invoke(result.data?.licenseId)
                        val contentDetailsRes = contentDetails.value
                        contentDetailsRes?.data?.contentData?.let { contentData ->

                            result.data?.licenseId?.let {
                                // An existing licenseId is overwritten only when the response
                                // carries one; a null in the response leaves the old value in
                                // place.
                                contentData.licenseId = it
                            }
                            contentData.licenseSampleStatus = true
                            // Re-posts the same Resource instance so observers see the in-place
                            // edits to contentData.
                            contentDetails.postValue(contentDetails.value)
                        }
                    }
                }
            }
        }
    }

    /**
     * The result goes only to the callback on Main, on both success and failure; rentalResponse is
     * not written here.
     */
    fun getRentalPeriod(contentType: String, contentUID: String, callback: (Resource<app.model2.RentalPeriod>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }

            var result: Resource<app.model2.RentalPeriod> = Resource()
            try {
                val response = app.reader.createProgressApi().getRentalPeriod(app.request.AddSampleLicenseRequestBody(contentType = contentType, contentUID = contentUID))
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.let {
                        parseFromReader<app.model2.RentalPeriod>(it.charStream())?.let { x ->
                            result = x
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message)
            } finally {
                withContext(Dispatchers.Main) {
                    loading.value = false
                    callback.invoke(result)
                }
            }
        }
    }

    fun addLicense(requestBody: app.request.ReturnLicenseRequestBody, callback: (() -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }

            var result: Resource<app.model2.UpdatedRentalStatus> = Resource()
            try {
                val response = app.reader.createProgressApi().addLicense(requestBody)
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.let {
                        parseFromReader<app.model2.UpdatedRentalStatus>(it.charStream())?.let { x ->
                            result = x
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message)
            } finally {
                withContext(Dispatchers.Main) {
                    // Stays true after a successful add when a detail reload for the same
                    // content is launched below.
                    loading.value = result.success == true && requestBody.contentType != null && requestBody.contentId != null
                    // Stamps the request's contentType onto the response data before publishing,
                    // so license observers can read which type was licensed.
                    result.data?.contentType = requestBody.contentType
                    license.value = result
                    if(result.success == true) {
                        callback?.invoke()

                        val contentType = requestBody.contentType
                        val contentUID = requestBody.contentId
                        if (contentType != null && contentUID != null) {
                            // Example routing: "magazine" reloads through loadMagazineDetails and
                            // "video" through getVideoDetails, while "audioBook" or any other type
                            // falls through to loadEbookDetails.
                            if (contentType == "magazine") {
                                loadMagazineDetails(contentUID)
                            }
                            else if(contentType == "video"){
                                getVideoDetails(contentUID)
                            }
                            else {
                                loadEbookDetails(contentUID)
                            }
                        }
                    }
                }
            }
        }
    }

    /** Receives the chapter (stream) path of a video, or null when none arrived. */
    fun interface GetVideoDetailsCallback {
        fun onResult(chapterPath: String?)
    }
}
