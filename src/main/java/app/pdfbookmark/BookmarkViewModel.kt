/*
 * Exposes one book's bookmarks as LiveData, built at construction from the Room database's PDF
 * bookmark DAO wrapped in a BookmarkRepository for bookId; the insert and delete extensions go
 * through repository.
 */
package app.pdfbookmark

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.bookmark.PdfBookmark
import com.melnetec.ebookreader.database.ReaderRoomDatabase

class BookmarkViewModel(application: Application, bookId: String) : AndroidViewModel(application) {
    val repository: BookmarkRepository
    val bookmarks: LiveData<List<PdfBookmark>>
    init {
        val pdfBookmarkDao=ReaderRoomDatabase.getInstance(application, viewModelScope).pdfBookmarkDao()
        repository= BookmarkRepository(pdfBookmarkDao, bookId)
        bookmarks=repository.bookmarks
    }
}
