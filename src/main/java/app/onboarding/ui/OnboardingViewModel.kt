/*
 * Holds onboarding state. fetchOnboardingList sets the plain URL and member-level fields directly;
 * the LiveData fields carry login progress, the sign-in URL and the login result.
 */
package app.onboarding.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.session.Resource
import login.AuthUrlData
import login.MemberData

class OnboardingViewModel : ViewModel(){
    @JvmField
    var privacyUrl: String? = null
    @JvmField
    var termsUrl: String? = null
    @JvmField
    var memberLevel: String? = null

    /**
     * Starts as false, so observers see no loading until a login begins.
     */
    val loginLoading = MutableLiveData<Boolean>().apply {
        value = false
    }

    @JvmField
    val signInUrl: MutableLiveData<Resource<AuthUrlData>> = MutableLiveData()

    val loginResult: MutableLiveData<Resource<MemberData>> = MutableLiveData()
}
