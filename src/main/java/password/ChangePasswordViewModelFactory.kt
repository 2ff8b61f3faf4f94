/*
 * Supplies ChangePasswordViewModel to a ViewModelProvider. Any requested class assignable from it,
 * ViewModel itself included, gets a new instance; any other class raises IllegalArgumentException.
 */
package password

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ChangePasswordViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChangePasswordViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChangePasswordViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
