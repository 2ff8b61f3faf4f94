/*
 * Fetches the sign-in URL and delivers it as a Resource to OnboardingViewModel.signInUrl;
 * SignInUrlFetcher's invoke only calls fetchSignInUrl. A success takes the response body, an error
 * response is parsed from its error body, and an exception sets the error message on the current
 * resource.
 */
package app.onboarding.ui

import app.image.parseFromReader
import app.reader.createApi
import app.session.Resource
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.AuthUrlData

suspend fun fetchSignInUrl(viewModel: OnboardingViewModel) {
    var resource: Resource<AuthUrlData> = Resource()
    try {
        val response = createApi().getSignInUrl()
        if(response.raw().isSuccessful) {
            resource = response.body()!!
        } else {
            val errorBody = response.errorBody()
            if(errorBody != null) {
                val parsed = parseFromReader<AuthUrlData>(errorBody.charStream())
                if(parsed != null) {
                    resource = parsed
                }
            }
        }
    } catch(error : Throwable) {
        error.printStackTrace()
        resource.setError(error.message)
    } finally {
        // Posting in finally on Main means observers get a Resource on success, on failure and on
        // exception.
        withContext(Dispatchers.Main) {
            viewModel.signInUrl.value = resource
        }
    }
}

/**
 * The coroutine block that OnboardingActivity launches on IO to run [fetchSignInUrl]; the
 * continuation argument is unused.
 */
class SignInUrlFetcher(
    val viewModel: OnboardingViewModel,
    val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fetchSignInUrl(viewModel)
    }
}
