/*
 * Signs a member in on a background coroutine and reports the outcome through LiveData. loading is
 * raised on the main thread, then the request is sent with the stored notification token. Either
 * the success body or a parsed error body becomes a Resource, which is posted to signInResult.
 * When that Resource has a true status, the login state is saved and any returned theme is stored
 * as JSON before the result is posted.
 */
package app.ui.callbacks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.files.LoginStatePrefs
import app.preferences.AppPreferences
import app.reader.createApi
import app.request.SignInRequestBody
import app.session.ColorTheme
import app.session.Resource
import app.session.StatusResponse
import app.image.parseFromReader
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginActiveDevicesModel
import login.MemberData
import retrofit2.Response

class LoginViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val signInResult = MutableLiveData<Resource<MemberData>>()  // for errorCode/message/status/data
    val userEvent = MutableLiveData<StatusResponse>()
    val errorMessage = MutableLiveData<String>()

    init {
        // Starting at false gives observers a defined value before any sign-in has run.
        loading.value = false
    }

    /**
     * Any Gson or preference failure is printed and swallowed, so a bad theme never stops the
     * sign-in result from being posted.
     */
    private fun saveThemeJson(theme: ColorTheme) {
        try {
            val j = Gson().toJson(theme)
            AppPreferences.putString("pref_normal_theme_json", j)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun signIn(authorizationCode: String, clientId: String?) {
        // The request carries the authorization code as code and the client id as state.
        val password = authorizationCode
        val username = clientId
        viewModelScope.launch(Dispatchers.IO) {
            // LiveData.value may only be set on the main thread, while this coroutine runs on IO,
            // hence the switch.
            withContext(Dispatchers.Main) { loading.value = true }

            // Starts empty so the 401 branch can fill fields in place and a caught exception can
            // still carry its message.
            var res = Resource<MemberData>()
            try {
                val userToken = AppPreferences.getString("pref_notification_token")
                val body = SignInRequestBody(userToken, username, password)
                val response: Response<Resource<MemberData>> = createApi().signIn(body)

                if (response.raw().isSuccessful) {
                    // A null body makes !! throw, which the catch below turns into a Resource
                    // holding only the exception message.
                    res = response.body()!!
                } else {
                    val code = response.raw().code
                    when (code) {
                        401 -> {
                            // For 401 the error body is read as LoginActiveDevicesModel and its
                            // four fields are copied into res; a missing error body leaves res
                            // empty.
                            response.errorBody()?.charStream()?.let { charStream ->
                                val activeDevicesModel =
                                    Gson().fromJson(charStream, LoginActiveDevicesModel::class.java)
                                res.errorCode = activeDevicesModel.errorCode
                                res.message = activeDevicesModel.message
                                res.status = activeDevicesModel.status
                                res.data = activeDevicesModel.data
                            }
                        }
                        else -> {
                            // For every other failing code, a null parse result keeps the empty
                            // res rather than posting null.
                            response.errorBody()?.charStream()?.let { charStream ->
                                val r = parseFromReader<MemberData>(charStream)
                                if (r != null) res = r
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                res.message = e.message
            }
            // Only an explicit true counts; a null or false status skips saving the login state
            // and theme.
            if (res.status == true) {
                LoginStatePrefs.setLoggedIn(true)
                res.data?.themes?.let { theme ->
                    saveThemeJson(theme)
                }
            }
            // Both values are set in one main-thread block, so observers see loading false by the
            // time the result arrives.
            withContext(Dispatchers.Main) {
                loading.value = false
                signInResult.value = res
            }
        }
    }
}
