package app.data

import androidx.lifecycle.LiveData
import app.bookmark.EpubBookmark
import app.bookmarks.BookmarkDao

/**
 * EPUB bookmarks of one book, read through the bookmark DAO.
 */
class BookmarkRepository(val bookmarkDao: BookmarkDao, bookId: String) {
    /**
     * The LiveData is fetched once and stays bound to this bookId.
     */
    val bookmarks: LiveData<List<EpubBookmark>> = bookmarkDao.loadByBookId(bookId)
}
