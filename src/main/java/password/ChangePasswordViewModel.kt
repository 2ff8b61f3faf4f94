/*
 * Holds the change-password outcome as LiveData. changeSuccess starts false, and changeResult
 * stays unset until a response is published.
 */
package password

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model2.ChangePasswordResponse

class ChangePasswordViewModel: ViewModel() {
    val changeSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val changeResult = MutableLiveData<ChangePasswordResponse>()

    init {
        changeSuccess.value = false
    }
}
