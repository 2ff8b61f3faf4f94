package app.bookmark

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike EpubBookmark, timestamp is read-only; changing it needs a copy.
 */
@Entity(tableName = "qualanix")
data class QualaNix(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val bookId: String,
    val bookTitle: String,
    val pageBookmark: Int,
    val progression: Float,
    val timestamp : Long
)
