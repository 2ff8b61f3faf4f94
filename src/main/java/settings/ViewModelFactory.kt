/*
 * Creates SettingsViewModel for ViewModelProvider, throwing IllegalArgumentException unless the
 * requested class is SettingsViewModel or a supertype.
 */
package settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory() :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        return SettingsViewModel() as T
    }
}
