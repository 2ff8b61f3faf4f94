package app.bookmark

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmark")
data class EpubBookmark(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val bookId: String,
    val publicationId: String,

    val resourceIndex: Long,
    val resourceHref: String,
    val resourceType: String,
    val resourceTitle: String,
    val position: Int,
    val progression: Float,

    val locatorTextAfter: String?,
    val locatorTextBefore: String?,
    val locatorTextHighLight: String?,
    var timestamp: Long
) // bookmark
