/*
 * Room entity for a bookmarked PDF page, with the book id and title, page number, progression and
 * timestamp. bookmarkId is generated by Room on insert.
 */
package app.bookmark

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pdf_bookmarks")
data class PdfBookmark(
    @PrimaryKey(autoGenerate = true) @JvmField val bookmarkId: Int,
    @JvmField
    val bookId: String,
    @JvmField
    val bookTitle: String,
    @JvmField
    val pageBookmark: Int,
    @JvmField
    val progression: Float,
    @JvmField
    val timestamp : Long
)
