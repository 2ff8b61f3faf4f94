package app.qualanix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.bookmark.QualaNix
import com.melnetec.ebookreader.database.ReaderRoomDatabase

class BookmarkViewModel(application: Application, bookId: String) : AndroidViewModel(application) {
    val repository: BookmarkRepository
    val bookmarks: LiveData<List<QualaNix>>
    init {
        // The database is obtained with viewModelScope. The repository and its LiveData are tied
        // to this bookId.
        val qualaNixDao=ReaderRoomDatabase.getInstance(application, viewModelScope).qualaNixDao()
        repository= BookmarkRepository(qualaNixDao, bookId)
        bookmarks=repository.bookmarks
    }
}
