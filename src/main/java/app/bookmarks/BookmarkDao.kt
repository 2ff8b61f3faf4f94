/*
 * Room access for EPUB bookmark rows: load the bookmarks of one book, add, change or remove a
 * single bookmark, or empty the whole table.
 */
package app.bookmarks

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.bookmark.EpubBookmark
import androidx.lifecycle.LiveData

interface BookmarkDao {

    /**
     * The LiveData emits again whenever the table changes, with the newest bookmark first.
     */
    @Query("SELECT * FROM epub_bookmarks WHERE book_id = :bookId ORDER BY timestamp DESC")
    fun loadByBookId(bookId: String): LiveData<List<EpubBookmark>>

    /**
     * With IGNORE, an insert whose key already exists is skipped without error, so existing rows
     * are changed through update instead.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(bookmark: EpubBookmark)

    @Update
    fun update(bookmark: EpubBookmark)

    @Delete
    fun delete(bookmark: EpubBookmark)

    @Query("DELETE FROM epub_bookmarks")
    fun clear()
}
