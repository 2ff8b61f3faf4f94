package app.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ActiveDevicesViewModelFactory : ViewModelProvider.Factory {
    /**
     * The token passed to the view model.
     */
    val token = ""

    /**
     * Creates the view model.
     * @param modelClass The requested view model class.
     * */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for ActiveDevicesViewModel or any supertype of it, such as ViewModel.
        if (modelClass.isAssignableFrom(ActiveDevicesViewModel::class.java)) {
            // The check above makes this unchecked cast hold.
            return ActiveDevicesViewModel(token) as T
        }
        // Any other class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
