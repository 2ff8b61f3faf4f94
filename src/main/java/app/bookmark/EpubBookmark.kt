/*
 * Room entity for a saved position in an EPUB publication. It holds the resource the position lies
 * in, the position and progression within it, optional nearby and highlighted text, and a
 * timestamp. Only timestamp is a var.
 */
package app.bookmark

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "epub_bookmarks")
data class EpubBookmark(
    @PrimaryKey(autoGenerate = true) @JvmField val bookmarkId: Int,
    @JvmField
    val bookId: String,
    @JvmField
    val publicationId: String,

    @JvmField
    val resourceIndex: Long,
    @JvmField
    val resourceHref: String,
    @JvmField
    val resourceType: String,
    @JvmField
    val resourceTitle: String,
    @JvmField
    val position: Int,
    @JvmField
    val progression: Float,

    @JvmField
    val locatorTextAfter: String?,
    @JvmField
    val locatorTextBefore: String?,
    @JvmField
    val locatorTextHighLight: String?,
    @JvmField
    var timestamp: Long
) // bookmark
