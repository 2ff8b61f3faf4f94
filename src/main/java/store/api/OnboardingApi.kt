package store.api

import app.notifications.createRetrofit
import app.session.Resource
import login.OnboardingData
import retrofit2.Response
import retrofit2.http.GET

/** The onboarding pages, the guest token and the theme, fetched before anyone signs in. */
interface OnboardingApi {

    @GET("onboarding")
    suspend fun getOnboarding(): Response<Resource<OnboardingData>>
}

fun onboardingApi(): OnboardingApi = createRetrofit().create(OnboardingApi::class.java)
