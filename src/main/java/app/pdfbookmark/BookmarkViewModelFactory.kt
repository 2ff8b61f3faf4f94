/*
 * Lets a ViewModelProvider build a BookmarkViewModel with the application and bookId it cannot
 * supply itself.
 */
package app.pdfbookmark

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookmarkViewModelFactory(val application: Application, val bookId: String): ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Matches BookmarkViewModel or any supertype of it; every other class throws
            // IllegalArgumentException.
            modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> {
                BookmarkViewModel(application, bookId) as T
            }
            else -> {
                throw IllegalArgumentException("Unknown ViewModel class")
            }

        }
    }
}
