package app.bookmarks

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.bookmark.QualaNix
import androidx.lifecycle.LiveData

interface QualaNixDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(bookmark: QualaNix)

    @Delete
    fun delete(bookmark: QualaNix)

    @Query("SELECT * FROM pdf_bookmarks WHERE book_id = :bookId ORDER BY timestamp DESC")
    fun loadByBookId(bookId: String): LiveData<List<QualaNix>>

    /**
     * Removes the bookmarks of every book, not only one bookId.
     */
    @Query("DELETE FROM pdf_bookmarks")
    fun clear()
}
