package app.pdfbookmark

import androidx.lifecycle.LiveData
import app.bookmark.PdfBookmark
import app.bookmarks.PdfBookmarkDao

class BookmarkRepository(val dao:PdfBookmarkDao, bookId: String){
    /**
     * The LiveData is fetched once and stays bound to this bookId.
     */
    val bookmarks: LiveData<List<PdfBookmark>> = dao.loadByBookId(bookId)
}
