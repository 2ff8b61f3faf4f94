/*
 * Creates ContactViewModel for ViewModelProvider.
 */
package contact.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ContactViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            ContactViewModel() as T
        } else {
            // Any class that cannot be assigned from ContactViewModel is rejected.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
