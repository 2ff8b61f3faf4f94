/*
 * Creates a new InformationViewModel when the requested class is InformationViewModel or one of
 * its supertypes; any other class throws.
 */
package account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InformationViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(InformationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return InformationViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
