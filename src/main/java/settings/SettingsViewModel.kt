/*
 * Holds settings-screen state as LiveData and runs two network calls: one updates a notification
 * preference and one logs out. Each call starts from a default result and replaces it with the
 * success body, or with an error body parsed from JSON. If the call throws, the exception's
 * message is written onto that result. The result is published from a finally block on the main
 * dispatcher, so observers get a value whether the request succeeded, failed or threw. Logout also
 * sets isLoading before the request and clears it afterwards.
 */
package settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.createService
import app.image.parseFromReader
import login.AuthUrlData
import app.model2.ActiveDevices
import app.model2.BaseResponseModel
import app.model2.ContactResponse
import app.model2.MemberDataResponse
import app.model2.MemberSettings
import app.model2.NotificationResponse
import app.model2.NotificationSettingResponse
import app.reader.createApi
import app.request.NotificationSettingRequestBody
import app.session.Resource
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsViewModel : ViewModel() {

    /**
     * Starts as false so observers see a defined value before logout first sets it.
     */
    val isLoading = MutableLiveData<Boolean>().apply { value = false }

    val notificationSetting = MutableLiveData<BaseResponseModel>()

    private val notificationResult = MutableLiveData<Resource<MemberSettings>>()
    /**
     * Returns the private field itself, so callers get the same mutable LiveData rather than a
     * read-only view.
     */
    fun getNotificationResult(): MutableLiveData<Resource<MemberSettings>> {
        return notificationResult
    }

    fun updateNotificationSetting(notification: Boolean?, type: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = NotificationSettingRequestBody(value = notification, type = type)
            // This default is kept when there is no error body, and the catch block writes the
            // exception message into it.
            var result = BaseResponseModel()
            try {
                val res = createService().setNotification(data)
                if (res.isSuccessful) {
                    // A successful response with a null body makes !! throw, and the catch block
                    // below handles it.
                    result = res.body()!!
                } else {
                    // The error body is read as the same JSON shape as a success and parsed into
                    // BaseResponseModel.
                    val errorData = res.errorBody()?.charStream()
                    errorData?.let {
                        result = Gson().fromJson(it, BaseResponseModel::class.java)
                    }

                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                result.message = exception.message
            } finally {
                // LiveData.value must be set on the main thread, so the coroutine switches away
                // from the IO dispatcher before publishing.
                withContext(Dispatchers.Main) {
                    notificationSetting.value = result
                }
            }
        }
    }

    val logoutResult = MutableLiveData<Resource<AuthUrlData>>()
    fun logout() {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                isLoading.value = true
            }
            // This empty Resource is kept when the error body is missing or parses to null, and
            // setError marks it when the call throws.
            var result = Resource<AuthUrlData>()
            try {
                val response = createApi()
                    .logout()

                if (response.isSuccessful) {
                    result = response.body()!!
                } else {
                    response.errorBody()?.charStream()?.let {
                        val errorResponse: Resource<AuthUrlData>?
                        errorResponse = parseFromReader(it)
                        errorResponse?.let {
                            result = errorResponse
                        }
                    }
                }

            } catch (exception: Throwable) {
                exception.printStackTrace()
                result.setError(exception.message)
            } finally {
                // Clearing isLoading inside finally resets the loading flag on every path,
                // including exceptions.
                withContext(Dispatchers.Main) {
                    isLoading.value = false
                    logoutResult.value = result
                }
            }
        }
    }

    val accountResult = MutableLiveData<Resource<ActiveDevices>>()

    /** The active-devices result under the name ActivityEventHandler2 reads. */
    val activeDevicesResult: MutableLiveData<Resource<ActiveDevices>>
        get() = accountResult

    val userProfile = MutableLiveData<MemberDataResponse>()

    val settingsResult = MutableLiveData<NotificationSettingResponse>()

    val sessionState = MutableLiveData<NotificationResponse>()

    val preferenceResult = MutableLiveData<ContactResponse>()

    val errorResult = MutableLiveData<Resource<AuthUrlData>>()
}
