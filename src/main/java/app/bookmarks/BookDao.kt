package app.bookmarks

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.bookmark.Reading
import androidx.lifecycle.LiveData

interface BookDao {

    @Transaction
    @Query("SELECT * FROM readings ORDER BY stop_reading DESC")
    fun loadAll(): LiveData<List<Reading>>

    /**
     * Matches the content_id column exactly, newest session first.
     */
    @Query("SELECT * FROM readings WHERE content_id = :name ORDER BY stop_reading DESC")
    fun findByName(name: String): List<Reading>

    /**
     * Marks every listed upload id as uploaded at timestamp; ids without a matching row are skipped.
     */
    @Query("UPDATE readings SET uploaded = :timestamp WHERE upload_id IN (:bookIds)")
    fun updateTimestamps(bookIds: Array<String>, timestamp: Long)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(reading: Reading)

    @Query("DELETE FROM readings")
    fun clear()
}
