/*
 * Gives the screen the bookmark list for one book from a Room-backed repository. It also holds two
 * result flags that the insert and delete job functions set on the main thread.
 */
package app.bookmark2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark.EpubBookmark
import app.data.BookmarkRepository
import com.melnetec.ebookreader.database.ReaderRoomDatabase

class BookmarkViewModel(application: Application, bookId: String): AndroidViewModel(application)
{
    val repository: BookmarkRepository
    val bookmarks: LiveData<List<EpubBookmark>>

    /**
     * Written by insertBookmark, true on success and false after any exception.
     */
    val insertSucceeded = MutableLiveData<Boolean>()
    val deleteSucceeded = MutableLiveData<Boolean>()

    init
    {
        val db = ReaderRoomDatabase.getInstance(application, viewModelScope)
        repository = BookmarkRepository(db.epubBookmarkDao(), bookId)
        // The same LiveData object the repository exposes, which the fragment observes.
        bookmarks = repository.bookmarks
    }
}
