package app.bookmarks

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.bookmark.Reading
import r0.s_2

interface BookDao {

    @Transaction
    @Query("SELECT * FROM reading")
    fun loadAll(): s_2

    /**
     * Matches the title column exactly, not bookId.
     */
    @Query("SELECT * FROM reading WHERE title = :name")
    fun findByName(name: String): ArrayList<*>

    /**
     * Gives every listed book the same timestamp; ids without a matching row are skipped.
     */
    @Query("UPDATE reading SET timestamp = :timestamp WHERE bookId IN (:bookIds)")
    fun updateTimestamps(bookIds: Array<String>, timestamp: Long)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(reading: Reading)

    @Query("DELETE FROM reading")
    fun clear()
}
