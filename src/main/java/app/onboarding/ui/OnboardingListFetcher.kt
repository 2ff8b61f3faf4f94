package app.onboarding.ui

import app.onboarding.OnboardingCache
import app.preferences.AppPreferences
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.OnboardingData
import app.session.Resource
import store.api.onboardingApi

/**
 * Fetch the onboarding list from the API.
 */
suspend fun fetchOnboardingList(viewModel: OnboardingViewModel) {
    // Stays null on failure or an empty body, which skips both the view model update and the cache
    // write.
    var onboardingData: OnboardingData? = null
    try {
        // Execute the call to the API.
        val response = onboardingApi().getOnboarding()
        if (response.raw().isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            val onboardingResource = response.body() as Resource<OnboardingData>?

            onboardingData = onboardingResource?.data
            if (onboardingData != null) {
                viewModel.apply {
                    privacyUrl = onboardingData?.privacy
                    termsUrl = onboardingData?.term
                    memberLevel = onboardingData?.ssoRegister
                }
            }
        }
    } catch (error: Throwable) {
        error.printStackTrace()
    } finally {
        // Runs even after an exception; storage happens on the IO dispatcher, and only when data
        // arrived.
        withContext(Dispatchers.IO) {
            onboardingData?.apply {
                // Store the guest token as the access token.
                AppPreferences.putString(
                    "pref_access_token",
                    guestToken ?: ""
                )
                OnboardingCache.saveOnboardingData(this)
            }
        }
    }
}

/**
 * The coroutine block that OnboardingActivity launches on IO to run [fetchOnboardingList]; the
 * continuation argument is unused.
 */
class OnboardingListFetcher(
    val viewModel: OnboardingViewModel,
    val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fetchOnboardingList(viewModel)
    }
}
