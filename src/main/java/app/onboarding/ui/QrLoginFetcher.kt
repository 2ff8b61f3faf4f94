/*
 * Logs in with a QR token plus the device coordinates and publishes the outcome to
 * OnboardingViewModel. QrLoginFetcher's invoke only calls loginWithQRCode. That function raises
 * loginLoading on Main and posts the request through a Retrofit QrLoginApi. In finally it clears
 * loading and sets loginResult on Main, so observers receive a result even after an exception.
 */
package app.onboarding.ui

import android.location.Location
import app.image.parseFromReader
import app.notifications.createRetrofit
import app.session.Resource
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.LoginWithQRCodeRequestBody
import login.MemberData
import store.api.QrLoginApi

/**
 * Attempt to log in the user via the QR code info.
 */
suspend fun loginWithQRCode(location: Location, token: String, viewModel: OnboardingViewModel) {
    // LiveData.value must be set on the main thread, hence the switch before any network work.
    withContext(Dispatchers.Main) {
        viewModel.loginLoading.value = true
    }
    var resource: Resource<MemberData> = Resource()
    try {
        val requestBody =
            LoginWithQRCodeRequestBody(
                token,
                LoginWithQRCodeRequestBody.Location(
                    location.latitude,
                    location.longitude
                )
            )
        val qrLoginApi = createRetrofit()
            .create(QrLoginApi::class.java)

        val response = qrLoginApi.loginWithQrCode(requestBody)
        if (response.raw().isSuccessful) {
            // A successful response with no body throws here and ends up in the catch as an error
            // resource.
            resource = response.body()!!
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // On an HTTP error the error body is read as a MemberData Resource; if that gives
                // null, the initial empty Resource is kept.
                val parsed = parseFromReader<MemberData>(errorBody.charStream())
                if (parsed != null) {
                    resource = parsed
                }
            }
        }

    } catch (error: Throwable) {
        error.printStackTrace()
        resource.setError(error.message)
    } finally {
        withContext(Dispatchers.Main) {
            viewModel.loginLoading.value = false
            viewModel.loginResult.value = resource
        }
    }
}

/**
 * The coroutine block that OnboardingActivity launches on IO to run [loginWithQRCode]; the
 * continuation argument is unused.
 */
class QrLoginFetcher(
    val location: Location,
    val token: String,
    val viewModel: OnboardingViewModel,
    val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loginWithQRCode(location, token, viewModel)
    }
}
