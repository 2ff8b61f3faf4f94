/*
 * Lets ViewModelProvider build NotificationViewModel, which takes no constructor arguments. Any
 * other requested class gets an IllegalArgumentException.
 */
package app.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NotificationViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(NotificationViewModel::class.java)) {
            return NotificationViewModel() as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
