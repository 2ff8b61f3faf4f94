/*
 * Builds only LibraryViewModel instances for a ViewModelProvider and rejects every other requested
 * class.
 */
package app.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory: ViewModelProvider.Factory{
    override fun <T: ViewModel> create(c: Class<T>): T{
        // isAssignableFrom also matches supertypes, so requesting ViewModel itself returns a
        // LibraryViewModel.
        if(c.isAssignableFrom(LibraryViewModel::class.java)){
            return LibraryViewModel() as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
