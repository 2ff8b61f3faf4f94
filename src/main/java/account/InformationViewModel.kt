package account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.session.StatusResponse

class InformationViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<StatusResponse>()

    init {
        // Observers see not-loading before any delete runs; deleteResult stays unset until one
        // finishes.
        loading.value = false
    }

    /** Deletes the account with the confirmation text the member typed; see DeleteAccountCoroutine. */
    suspend fun deleteAccount(text: String) = DeleteAccountCoroutine(text, this).invoke()
}
