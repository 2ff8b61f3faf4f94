/*
 * Lets ViewModelProvider build a ReadingViewModel that holds the given BookDao; a request for any
 * class ReadingViewModel cannot be assigned to throws IllegalArgumentException.
 */
package app.reader.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bookmarks.BookDao

class ReadingViewModelFactory(private val dataSource: BookDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ReadingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ReadingViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
