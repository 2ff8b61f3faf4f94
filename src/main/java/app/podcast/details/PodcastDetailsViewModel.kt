/*
 * Loads podcast details and a content item's stored bookmarks off the main thread and publishes
 * each outcome through LiveData fields the screen observes. Each loader runs on Dispatchers.IO
 * inside viewModelScope and switches to Dispatchers.Main before writing any LiveData value. The
 * details path raises isLoading, fetches through AudiobookDetailsCache, stamps podcast-level
 * fields onto the sample chapter and episodes, then lowers isLoading and posts the Resource.
 * RentalPeriodCoroutine also writes isLoading on this ViewModel.
 */
package app.podcast.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audiobook.AudiobookDetailsCache
import app.content.model.ContentItem
import app.model2.ContentDetails
import app.model2.CreatePreSignAudiobookChapterResponseModel
import app.model2.UpdatedRentalStatus
import app.player.model.ItemListener
import app.preferences.AppPreferences
import app.session.Resource
import app.session.StatusResponse
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PodcastDetailsViewModel : ViewModel() {
    val isLoading = MutableLiveData<Boolean>().apply {
        value = false
    }
    val statusResponse: MutableLiveData<StatusResponse> = MutableLiveData()
    @JvmField
    val podcastDetails: MutableLiveData<Resource<ContentDetails>> = MutableLiveData()
    val sessionResult: MutableLiveData<Resource<UpdatedRentalStatus>> = MutableLiveData()
    val bookmarked = MutableLiveData<Boolean>().apply { value = false }
    val message: MutableLiveData<String?> = MutableLiveData<String?>().apply { value = null }
    val isPlaying = MutableLiveData<Boolean>().apply { value = false }
    val isDownloading = MutableLiveData<Boolean>().apply { value = false }
    val progress: MutableLiveData<Float> = MutableLiveData()
    val rentalInfo = MutableLiveData<Resource<CreatePreSignAudiobookChapterResponseModel>?>()
    private val repository = AudiobookDetailsCache()

    val bookmarks: MutableLiveData<List<ItemListener>?> = MutableLiveData()

    fun getPodcastDetails(podcastId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // isLoading is raised on the main thread before the fetch, since LiveData.value may
            // only be set there.
            withContext(Dispatchers.Main) {
                isLoading.value = true
            }
            // Starts as an empty Resource so that a null result from loadDetails, or a thrown
            // error, still leaves something to publish.
            var resource = Resource<ContentDetails>()
            try {
                // A null podcastId is still requested, as an empty string.
                repository.loadDetails(podcastId.orEmpty())?.let {
                    resource = it
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // The error is recorded in the resource rather than rethrown, so observers see the
                // failure through podcastDetails.
                resource.setError(t.message)
            } finally {
                withContext(Dispatchers.Main) {
                    // Comparing with true makes a null isSuccess count as failure, leaving the
                    // chapters untouched.
                    if (resource.isSuccess == true) {
                        // Copy podcast-level data onto the sample chapter and every episode
                        resource.data?.contentData?.let { modelDetails ->
                            modelDetails.sampleChapter?.apply {
                                subtitle = modelDetails.coverImage
                            }
                            // filterNotNull skips null entries, so a list containing nulls is
                            // still stamped without throwing.
                            modelDetails.episodes?.filterNotNull()?.forEach { chapter ->
                                chapter.subtitle = modelDetails.coverImage
                            }
                            modelDetails.sampleChapter?.apply {
                                imageUrl = modelDetails.publisherName
                            }
                            modelDetails.episodes?.filterNotNull()?.forEach { chapter ->
                                chapter.imageUrl = modelDetails.publisherName
                            }
                            modelDetails.sampleChapter?.apply {
                                // note gets the raw podcastId, which may be null even though the
                                // request used an empty string.
                                note = podcastId
                            }
                            modelDetails.episodes?.filterNotNull()?.forEach { chapter ->
                                chapter.note = podcastId
                            }

                        }
                    }
                    // Runs in finally, so isLoading drops before podcastDetails is set on error
                    // and success alike.
                    isLoading.value = false
                    podcastDetails.value = resource
                }
            }
        }
    }

    fun listBookmarks(contentId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var list: List<ItemListener>? = null
            try {
                // Room is opened from the application context held in AppPreferences, on the IO
                // thread.
                val database = MediaPlayerRoomDatabase.getInstance(AppPreferences.context.applicationContext)
                list = database.getMediaDao().findByName(contentId)
            } catch (t: Throwable) {
                // The error is only printed, and bookmarks then receives null, so observers cannot
                // tell a failed read from a null result.
                t.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    bookmarks.value = list
                }
            }
        }
    }

    /** File names of the bookmarks the player sheet shows; the sheet clears them when it closes. */
    val bookmarkFileNames = MutableLiveData<List<String>>()

    /**
     * Uses setValue, so callers must be on the main thread; the list replaces any previous names.
     */
    fun saveBookmarkFileNames(names: List<String>) {
        bookmarkFileNames.value = names
    }

    /** The player sheet's bookmark toggle on: a bookmark at the current position of the episode. */
    fun bookmarkEpisode(episode: ContentItem) {
        viewModelScope.launch(Dispatchers.IO) { createBookmark() }
    }

    /** The toggle off: the bookmarks at the current position (to the second) are deleted. */
    fun removeEpisodeBookmark(episode: ContentItem) {
        viewModelScope.launch(Dispatchers.IO) { deleteBookmarksByDate() }
    }
}
