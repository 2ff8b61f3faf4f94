/*
 * A factory that builds BookingViewModel and refuses every other class.
 */
package app.booking.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for BookingViewModel or any supertype of it get a new instance; anything else
        // throws.
        if (modelClass.isAssignableFrom(BookingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BookingViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
