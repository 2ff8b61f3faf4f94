package login

import app.bookmark.Reading
import app.model2.BookReadingTime
import app.reader.ui.BookReadingLocator
import app.reader.ui.BookReadingOption
import app.reader.ui.PageDirection
import com.google.gson.annotations.SerializedName

/**
 * The reading options of one licence on the server: the last position (locator), the reader
 * settings (readingOption) and the reading times. Posted after reading and fetched before a book
 * opens, when toEpubOptions / toPdfOptions turn it back into the local Reading row; the position
 * fields are read back the way MainShelfSyncHandler writes them.
 */
data class ReadingOptionsModel(
    @SerializedName("locator")
    val location: BookReadingLocator.Locator? = null,
    @SerializedName("readingOption")
    val preferences: BookReadingOption.ReadingOption? = null,
    @SerializedName("highlights")
    val highlights: ArrayList<BookReadingTime>? = null,
) {

    /** EPUB: position is the chapter index, progression the position in it, totalProgression the book's. */
    fun toEpubOptions(licenseId: String): Reading {
        val locations = location?.locations
        val setting = preferences?.epubSetting
        return Reading(
            contentId = licenseId,
            chapterIndex = locations?.position?.toInt() ?: 0,
            chapterPosition = locations?.progression ?: 0f,
            progression = locations?.totalProgression ?: 0f,
            href = location?.href ?: "",
            direction = preferences?.direction ?: PageDirection.Horizontal.name,
            displayRtl = if (preferences?.displaysRTL == true) 1 else 0,
            fontName = setting?.fontName ?: "ArundinaSans",
            fontSize = setting?.fontSize?.toInt() ?: 80,
            lineHeight = setting?.lineHeight?.toInt() ?: 1,
            pageMargin = setting?.pageMargin?.toInt() ?: 1,
            pageMode = preferences?.pageMode ?: "single",
            stopReading = location?.uploadDate ?: 0,
            fileType = "epub",
            theme = preferences?.theme ?: "Normal",
            uploaded = location?.uploadDate ?: 0,
        )
    }

    /** PDF: position is the page plus one. */
    fun toPdfOptions(licenseId: String): Reading {
        val locations = location?.locations
        return Reading(
            lastPage = (locations?.position?.toInt() ?: 1) - 1,
            contentId = licenseId,
            progression = locations?.progression ?: 0f,
            direction = preferences?.direction ?: PageDirection.Horizontal.name,
            displayRtl = if (preferences?.displaysRTL == true) 1 else 0,
            pageMode = preferences?.pageMode ?: "single",
            stopReading = location?.uploadDate ?: 0,
            fileType = "pdf",
            theme = preferences?.theme ?: "Normal",
            uploaded = location?.uploadDate ?: 0,
        )
    }
}
