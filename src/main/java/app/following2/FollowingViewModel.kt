/*
 * Runs follow, unfollow, block/unblock and follow-lookup requests against the progress API off the
 * main thread and publishes each outcome through LiveData fields. Each method launches a coroutine
 * on Dispatchers.IO in viewModelScope, builds the request, and on a non-success response parses
 * the error body into the same result type. A finally block then switches to Dispatchers.Main, so
 * LiveData is set on the main thread even after an exception. followStatus is written by both
 * follow and block, so its observers receive results from either call. The onComplete callbacks
 * run on the main thread only when the response's status is true.
 */
package app.following2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.reader.createProgressApi
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model2.FollowableModel
import app.model2.FollowedModel
import app.request.FollowRequestBody
import app.session.Resource
import app.session.StatusResponse
import app.image.parseFromReader

class FollowingViewModel: ViewModel() {
    /**
     * Starts false; unfollow and getFollowContent set it true before their request, and follow,
     * unfollow, getFollowByKey and getFollowContent set it back to false when they finish.
     */
    val loading                 = MutableLiveData<Boolean>().apply { value = false }
    val followContent           = MutableLiveData<Resource<FollowableModel>>()
    val followByKeyResult       = MutableLiveData<Resource<FollowedModel>>()
    val followStatus            = MutableLiveData<StatusResponse>()
    val unfollowResult          = MutableLiveData<StatusResponse>()

    fun follow(
        categoryId: String? = null,
        subcategoryId: String? = null,
        writerId: String? = null,
        publisherId: String? = null,
        onComplete: (() -> Unit)? = null
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // Starts as a default StatusResponse, so if the call throws or there is no error body,
            // observers receive this default and onComplete runs only if its status is true.
            var followResponse = StatusResponse()
            try {
                val followBody = FollowRequestBody(
                    categoryId = categoryId,
                    subcategoryId = subcategoryId,
                    writerId = writerId,
                    publisherId = publisherId
                )
                val followService = createProgressApi()
                val followCall    = followService.follow(followBody)
                if (followCall.isSuccessful)
                    // body()!! throws on an empty success body; the catch below handles that, and
                    // the default response is published.
                    followResponse = followCall.body()!!
                else {
                    followCall.errorBody()?.let {
                        // The error body is read once with string() and parsed by Gson into
                        // StatusResponse, so server failure messages reach observers in the same
                        // shape as a success.
                        followResponse = Gson().fromJson(it.string(), StatusResponse::class.java)
                    }
                }
            }catch (e: Throwable){
                e.printStackTrace()
            } finally {
                // LiveData.value may only be set on the main thread, hence the switch; because
                // this runs in finally, observers get a result even when the request failed.
                withContext(Dispatchers.Main){
                    followStatus.value  = followResponse
                    loading.value       = false

                    if(followResponse.status == true)
                        onComplete?.invoke()
                }
            }
        }
    }

    fun unfollow(
        categoryId: String? = null,
        subcategoryId: String? = null,
        writerId: String? = null,
        publisherId: String? = null,
        onComplete: (() -> Unit)? = null
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is raised on the main thread before the request starts, since value cannot
            // be set from the IO dispatcher.
            withContext(Dispatchers.Main) {
                loading.value   = true
            }

            var unfollowRespond = StatusResponse()
            try {
                val unfollowBody = FollowRequestBody(
                    categoryId = categoryId,
                    subcategoryId = subcategoryId,
                    writerId = writerId,
                    publisherId = publisherId
                )

                val unfollowService     = createProgressApi()
                val unfollowServiceCall = unfollowService.unfollow(unfollowBody)

                if (unfollowServiceCall.isSuccessful)
                    unfollowRespond     = unfollowServiceCall.body()!!
                else {
                    unfollowServiceCall.errorBody()?.let {
                        unfollowRespond = Gson().fromJson(it.string(), StatusResponse::class.java)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // The exception message is copied into the default response so observers of
                // unfollowResult can show it; status keeps its default value.
                unfollowRespond.message = e.message
            } finally {
                withContext(Dispatchers.Main) {
                    unfollowResult.value    = unfollowRespond
                    loading.value           = false
                    if (unfollowRespond.status == true) {
                        onComplete?.invoke()
                    }
                }
            }
        }
    }


    /**
     * Blocks (blocked = true) or unblocks a writer or publisher (key "writer" or "publisher"), so
     * its content is hidden from or shown again in the member's lists.
     */
    fun block(key: String, id: String, blocked: Boolean, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            var response = StatusResponse()
            try {
                // Any key other than "publisher", including "writer" or an unexpected string, is
                // sent as a writerId.
                val body = if (key == "publisher") FollowRequestBody(publisherId = id) else FollowRequestBody(writerId = id)
                // The same body shape serves both directions: blocked true calls block, false
                // calls unblock.
                val call = if (blocked) createProgressApi().block(body) else createProgressApi().unblock(body)
                if (call.isSuccessful) response = call.body()!!
                else call.errorBody()?.let { response = Gson().fromJson(it.string(), StatusResponse::class.java) }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    // The result goes to followStatus, the same field follow writes.
                    followStatus.value = response
                    if (response.status == true) onComplete?.invoke()
                }
            }
        }
    }

    fun getFollowByKey(followedKey: String){
        viewModelScope.launch (Dispatchers.IO){
            // Starts empty; if parseFromReader returns null for the error body it stays empty,
            // while an exception records its message through setError.
            var result = Resource<FollowedModel>()
            try {
                val followByKeyService      = createProgressApi()
                val followByKeyServiceCall  = followByKeyService.getFollowByKey(followedKey)
                if (followByKeyServiceCall.isSuccessful)
                    // On a non-success response, result is taken from the parsed error body.
                    result = followByKeyServiceCall.body()!!
                else {
                    // the parsed error body is published as the result
                    followByKeyServiceCall.errorBody()?.let {
                        parseFromReader<FollowedModel>(it.string())?.let { parsed -> result = parsed }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.setError(e.message)
            } finally {
                withContext(Dispatchers.Main){
                    // Each non-null entry in data.follow is marked followStatus = true before
                    // publishing, so observers see every returned entry as followed whatever the
                    // response carried.
                    result.data?.follow?.forEach {
                        it?.apply {
                            followStatus = true
                        }
                    }
                    followByKeyResult.value     = result
                    loading.value               = false
                }
            }
        }
    }

    fun getFollowContent(bookId: String?, contentId: String?){
        viewModelScope.launch (Dispatchers.IO){
            withContext(Dispatchers.Main) {
                loading.value = true
            }
            // Starts empty; an unparseable error body leaves it empty, while an exception records
            // its message through setError.
            var followingContentResult = Resource<FollowableModel>()
            try {
                val followingContentService = createProgressApi()
                val followingContentCall    = followingContentService.getFollowContent(bookId, contentId)
                if (followingContentCall.isSuccessful)
                    followingContentResult = followingContentCall.body()!!
                else {
                    // the parsed error body is published as the result
                    followingContentCall.errorBody()?.let {
                        parseFromReader<FollowableModel>(it.string())?.let { parsed -> followingContentResult = parsed }
                    }
                }
            }catch (e: Throwable){
                e.printStackTrace()
                followingContentResult.setError(e.message)
            } finally {
                withContext(Dispatchers.Main){
                    // The requested contentId is stamped onto the data so observers can match the
                    // result to its request; when data is null (failed parse or exception) nothing
                    // is stamped.
                    followingContentResult.data?.contentId  = contentId
                    followContent.value     = followingContentResult
                    loading.value           = false
                }
            }
        }
    }
}
