/*
 * Builds BookmarkViewModel with the book id, which ViewModelProvider cannot pass to a constructor
 * by itself.
 */
package app.bookmark2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookmarkViewModelFactory(private val application: Application, private val bookId: String): ViewModelProvider.Factory
{
    override fun <T: ViewModel> create(modelClass: Class<T>): T
    {
        // Accepts BookmarkViewModel or any of its supertypes, and any other requested class
        // throws.
        if (modelClass.isAssignableFrom(BookmarkViewModel::class.java))
        {
            @Suppress("UNCHECKED_CAST")
            return BookmarkViewModel(application, bookId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
