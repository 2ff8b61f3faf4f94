/*
 * Runs the notification screen's network calls and reports their results through LiveData that the
 * UI observes. Each public method launches a coroutine on the IO dispatcher in viewModelScope and
 * calls the service returned by createService(). The delete and fetch methods set isLoading to
 * true on the main thread before the call, and set it back to false in a finally block, so the
 * loading state clears on success, HTTP error or thrown exception. A non-2xx body is parsed with
 * Gson into the same response type. A thrown exception's message is copied into a default
 * response, so observers still get an object.
 */
package app.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.createService
import app.model2.NotificationResponse
import app.request.DeleteNotificationRequestBody
import app.request.ReadNotificationRequestBody
import app.session.StatusResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationViewModel : ViewModel() {

    val isLoading = MutableLiveData<Boolean>()
    val deleteAllResult = MutableLiveData<StatusResponse>()
    val deleteResult = MutableLiveData<StatusResponse>()
    val notificationDetail = MutableLiveData<NotificationResponse>()
    val message = MutableLiveData<String>()

    /**
     * Sets a defined false state so observers have a value before any request starts.
     */
    init {
        isLoading.value = false
    }

    /**
     * isDeleteAll sets the request flag and also picks which LiveData gets the outcome. For
     * example, passing true with a null notificationId posts to deleteAllResult.
     */
    fun deleteNotification(userId: String? = null, notificationId: String? = null, isDeleteAll: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main){
                isLoading.value = true

                message.value = notificationId
            }
            // This default object is posted as-is when the error body is null, and it carries the
            // exception message if the call throws.
            var result = StatusResponse()
            try {
                val response = createService().deleteNotification(
                    DeleteNotificationRequestBody(isDeleteAll, userId, notificationId)
                )

                if (response.isSuccessful) result = response.body()!!
                else response.errorBody()?.let {
                    // Parsing the error body into StatusResponse passes the server's own status
                    // and message on to the observer.
                    result = Gson().fromJson(it.charStream(), StatusResponse::class.java)
                }

            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                // LiveData.value must be set on the main thread, so the code switches back from IO
                // before posting.
                withContext(Dispatchers.Main){
                    isLoading.value = false

                    if (isDeleteAll) {
                        deleteAllResult.value = result
                    } else {
                        deleteResult.value = result
                    }
                }
            }
        }
    }

    fun getNotification() {
        viewModelScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main){
                isLoading.value = true
            }

            // The fallback plays the same role as in deleteNotification, so notificationDetail
            // still receives a value when the call fails.
            var result = NotificationResponse()
            try {
                val response = createService().getNotification()

                if (response.isSuccessful) result = response.body()!!
                else response.errorBody()?.let {
                    result = Gson().fromJson(it.charStream(), NotificationResponse::class.java)
                }

            } catch (e: Throwable) {
                e.printStackTrace()
                result.message = e.message
            } finally {
                withContext(Dispatchers.Main){
                    isLoading.value = false

                    notificationDetail.value = result
                }
            }
        }
    }

    /**
     * No loading state or result is posted for this call, and any exception is only printed.
     */
    fun readNotification(userId: String?, notificationId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                createService().readNotification(
                    ReadNotificationRequestBody(userId, notificationId)
                )

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
