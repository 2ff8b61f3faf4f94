/*
 * Supplies OtpViewModel instances to ViewModelProvider and throws IllegalArgumentException for any
 * other requested class.
 */
package features.otp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OtpViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        // isAssignableFrom also accepts supertypes of OtpViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(OtpViewModel::class.java)) {
            return OtpViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
