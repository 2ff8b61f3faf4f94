/*
 * Room data access for the pdf_bookmarks table: add or remove single PdfBookmark rows, observe one
 * book's bookmarks newest first, or empty the table.
 */
package app.bookmarks

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.bookmark.PdfBookmark
import androidx.lifecycle.LiveData

interface PdfBookmarkDao {
    /**
     * A bookmark whose key already exists is skipped rather than overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(bookmark: PdfBookmark)

    @Delete
    fun delete(bookmark: PdfBookmark)

    /**
     * The LiveData re-runs the query whenever pdf_bookmarks changes.
     */
    @Query("SELECT * FROM pdf_bookmarks WHERE book_id = :bookId ORDER BY timestamp DESC")
    fun loadByBookId(bookId: String): LiveData<List<PdfBookmark>>

    /**
     * Removes the bookmarks of every book, not only one bookId.
     */
    @Query("DELETE FROM pdf_bookmarks")
    fun clear()
}
