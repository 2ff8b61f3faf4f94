/*
 * Builds FavouriteViewModel for a ViewModelProvider and throws IllegalArgumentException for any
 * class it cannot supply.
 */
package app.favourite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FavouriteViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is FavouriteViewModel or a supertype of it.
        if (modelClass.isAssignableFrom(FavouriteViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FavouriteViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
