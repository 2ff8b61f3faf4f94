package app.bookmarks

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.bookmark.EpubBookmark
import r0.s_2

interface BookmarkDao {

    @Query("SELECT * FROM bookmark WHERE bookId = :bookId")
    fun loadByBookId(bookId: String): s_2

    /**
     * With IGNORE, an insert whose id already exists is dropped and the stored row stays
     * unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(bookmark: EpubBookmark)

    @Update
    fun update(bookmark: EpubBookmark)

    @Delete
    fun delete(bookmark: EpubBookmark)

    @Query("DELETE FROM bookmark")
    fun clear()
}
