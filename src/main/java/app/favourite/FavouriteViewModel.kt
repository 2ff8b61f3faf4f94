/*
 * Loads the user's favourites from the progress API in pages of 48, keeping a Base64 cursor in
 * encodedContent between calls. The loading flag blocks overlapping requests. After a successful
 * response the cursor and favoriteTitles are updated and the items go to the caller's callback.
 * message carries the result's message on success and on failure.
 */
package app.favourite

import android.os.Parcelable
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.parseFromReader
import app.model2.FavoriteContent
import app.reader.createProgressApi
import app.session.Resource
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavouriteViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    /**
     * Null before the first load and after the last page; loadMore calls return early while it is
     * null.
     */
    val encodedContent: MutableLiveData<String?> = MutableLiveData<String?>()
    val message = MutableLiveData<String>()

    val favoriteTitles = MutableLiveData<List<String>>()

    init {
        loading.value = false
        encodedContent.value = null
    }

    /**
     * Must be called on the main thread because it sets LiveData values directly; loadMore=false
     * restarts from the first page.
     */
    fun getFavoriteContent(loadMore: Boolean, onLoadComplete: (contents: List<Parcelable>) -> Unit) {
        if (loading.value == true) {
            return
        }
        if (loadMore && encodedContent.value == null) {
            return
        }
        loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            // The cursor is reset here, before the request reads it, so a fresh load sends no
            // cursor.
            withContext(Dispatchers.Main) {
                if (!loadMore) {
                    encodedContent.value = null
                }
            }
            var result = Resource<FavoriteContent>()
            try {
                val api = createProgressApi()
                val response = api.fetchFavorites(48, encodedContent.value)
                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // The error body is read in the same shape as a success body, so a
                        // server-side message still reaches message.
                        val responseBody = errorBody.charStream().parseFromReader<FavoriteContent>()
                        if (responseBody != null) {
                            result = responseBody
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message)
            } finally {
                // Runs after success, an error response or an exception, so loading is always
                // cleared and message is always published.
                withContext(Dispatchers.Main) {
                    loading.value = false
                    message.value = result.message
                    // Without success the cursor and titles are left as they were and the callback
                    // is not called.
                    if (result.status == true) {
                        var lastEvaluatedKey: String? = null
                        val lastKey = result.data?.lastEvaluatedKey
                        if (lastKey != null) {
                            // The key object is turned into JSON and then into single-line Base64;
                            // if encoding throws, the cursor stays null and paging stops.
                            val lastKeyJson = Gson().toJson(lastKey)
                            try {
                                lastEvaluatedKey = Base64.encodeToString(
                                    lastKeyJson.toByteArray(Charsets.UTF_8),
                                    Base64.NO_WRAP
                                )
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        encodedContent.value = lastEvaluatedKey
                        val favoriteContent = result.data?.favorite
                        val contents = favoriteContent?.filterNotNull() ?: emptyList()
                        // Only items with a non-null contentId contribute, so this list can be
                        // shorter than contents.
                        favoriteTitles.value = contents.mapNotNull { it.contentId }
                        onLoadComplete.invoke(contents)
                    }
                }
            }
        }
    }
}
