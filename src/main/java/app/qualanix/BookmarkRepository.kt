package app.qualanix

import androidx.lifecycle.LiveData
import app.bookmark.QualaNix
import app.bookmarks.QualaNixDao

class BookmarkRepository(val dao:QualaNixDao, bookId: String){
    /**
     * The LiveData is fetched once and stays bound to this bookId.
     */
    val bookmarks: LiveData<List<QualaNix>> = dao.loadByBookId(bookId)
}
