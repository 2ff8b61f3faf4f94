package app.bookmarks

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.bookmark.QualaNix
import r0.s_2

interface QualaNixDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(bookmark: QualaNix)

    @Delete
    fun delete(bookmark: QualaNix)

    @Query("SELECT * FROM qualanix WHERE bookId = :bookId")
    fun loadByBookId(bookId: String): s_2

    /**
     * Removes the bookmarks of every book, not only one bookId.
     */
    @Query("DELETE FROM qualanix")
    fun clear()
}
