/*
 * Sends an OTP code with a new email or phone number to the member service and publishes the
 * outcome as LiveData for a screen to observe. Each update method runs on the IO dispatcher,
 * raises the shared loading flag, calls the service and then posts a Resource to emailResult or
 * phoneResult. Failed HTTP responses are parsed from the error body, and thrown errors are
 * recorded with setError.
 */
package features.otp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.image.createService
import app.image.parseFromReader
import app.request.UpdateEmailRequestBody
import app.request.UpdatePhoneNumberRequestBody
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.MemberData

class OtpViewModel : ViewModel() {

    /**
     * Shared by both update methods, so when calls overlap, the first to finish clears it while
     * the other is still running.
     */
    val loading = MutableLiveData<Boolean>()
    val emailResult = MutableLiveData<Resource<MemberData>>()
    val phoneResult = MutableLiveData<Resource<MemberData>>()

    init {
        loading.value = false
    }


    suspend fun updateEmailOtp(email: String, otpCode: String) {
        withContext(Dispatchers.IO) {
            // LiveData.value may only be set on the main thread, hence each switch back to
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                loading.value = true
            }
            // Stays an empty Resource, and is posted as such, when an error response has no body
            // or the body cannot be parsed.
            var memberData = Resource<MemberData>()

            try {
                val response = createService().updateEmail(UpdateEmailRequestBody(email, otpCode))
                if (response.isSuccessful) {
                    // A successful response with a null body throws here, and the catch turns that
                    // into an error Resource.
                    memberData = response.body()!!
                } else {
                    response.errorBody()?.let { body ->
                        parseFromReader<MemberData>(body.charStream())?.let { error ->
                            memberData = error
                        }
                    }
                }
            }
            catch (t: Throwable) {
                t.printStackTrace()

                memberData.setError(t.message)

            }
            finally {
                // Runs after a success, an error response or an exception alike, so observers
                // receive a result and loading is reset.
                withContext(Dispatchers.Main) {
                    emailResult.value = memberData
                    loading.value = false
                }
            }

        }
    }


    suspend fun updatePhoneNumberOtp(number: String, otpCode: String) {
        withContext(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }
            var memberData = Resource<MemberData>()

            try {
                val response = createService().updatePhoneNumber(UpdatePhoneNumberRequestBody(number, otpCode))
                if (response.isSuccessful) {
                    memberData = response.body()!!
                } else {
                    response.errorBody()?.let { body ->
                        parseFromReader<MemberData>(body.charStream())?.let { error ->
                            memberData = error
                        }
                    }
                }
            }
            catch (t: Throwable) {
                t.printStackTrace()

                memberData.setError(t.message)

            }
            finally {
                withContext(Dispatchers.Main) {
                    phoneResult.value = memberData
                    loading.value = false
                }
            }

        }
    }
}
