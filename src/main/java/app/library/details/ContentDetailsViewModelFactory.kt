/*
 * Creates ContentDetailsViewModel instances for ViewModelProvider.
 */
package app.library.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContentDetailsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Succeeds when the requested class is ContentDetailsViewModel or a supertype of it; any
        // other class throws.
        return if (modelClass.isAssignableFrom(ContentDetailsViewModel::class.java)) ContentDetailsViewModel() as T else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
