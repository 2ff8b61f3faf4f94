/*
 * Builds SearchViewModel through its no-argument constructor when the requested class can hold it;
 * any other class makes create throw IllegalArgumentException.
 */
package app.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchViewModelFactory() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>) = modelClass.isAssignableFrom(SearchViewModel::class.java).let {
        if (it) {
            SearchViewModel() as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
