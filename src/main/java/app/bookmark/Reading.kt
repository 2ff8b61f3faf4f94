package app.bookmark

import app.image.millisToIsoUTC
import app.reader.ui.PageDirection
import java.util.Locale
import java.util.UUID

/**
 * uploadId defaults to a new random UUID on each construction, but copy() keeps the existing one.
 */
data class Reading (
    /** Id of the reading record
     */
    @JvmField
    val readingId: Int = 0,

    /** Last page in last reading session
     */
    @JvmField
    val lastPage: Int = 0,

    /** Id for published document
     */
    @JvmField
    val contentId: String,

    /** Read chapter number in publication
     */
    @JvmField
    val chapterIndex: Int = 0,

    /** Read position in chapter
     */
    @JvmField
    val chapterPosition: Float = 0.0f,

    /** Read position in publication
     */
    @JvmField
    val progression: Float,

    /** hyper reference
     */
    @JvmField
    val href: String = "",

    /** Page direction.
     */
    @JvmField
    val direction: String,

    /** Right-to-left display.
     */
    @JvmField
    val displayRtl: Int = 0,

    /** Font identifier.
     */
    @JvmField
    val fontName: String = "ArundinaSans",

    /** Font size.
     */
    @JvmField
    val fontSize: Int = 80,

    /** Line height.
     */
    @JvmField
    val lineHeight: Int = 1,

    /** Text alignment index (column text_alignment, restored as the "textAlign" setting).
     */
    @JvmField
    val pageSpacing:Int = 1,

    /** Page margin.
     */
    @JvmField
    val pageMargin:Int = 1,

    /** Page mode.
     */
    @JvmField
    val pageMode:String = "Single".lowercase(Locale.US),

    /** Start of reading session
     */
    @JvmField
    val startReading: Long = 0,
    /** End of reading session
     */
    @JvmField
    var stopReading: Long = 0,

    /** File type
     */
    @JvmField
    val fileType: String,

    /** Theme name
     */
    @JvmField
    val theme: String,

    /** Identifies the upload
     */
    @JvmField
    val uploadId: String = UUID.randomUUID().toString(),

    /** Upload time
     */
    @JvmField
    var uploaded: Long = 0,
) {
    /**
     * Prints each timestamp both as raw millis and as ISO UTC text.
     */
    override fun toString(): String {
        val start = millisToIsoUTC(startReading)
        val stop = millisToIsoUTC(stopReading)
        val stamp = millisToIsoUTC(uploaded)
        return "Reading(id=$readingId, lastPage=$lastPage, contentId='$contentId', chapterIndex=$chapterIndex, " +
                "chapterPosition=$chapterPosition, progression=$progression, href='$href', " +
                "direction='$direction', " +
                "displayRtl=$displayRtl, fontName='$fontName', fontSize=$fontSize, lineHeight=$lineHeight, " +
                "pageMargin=$pageMargin, pageMode='$pageMode', startReading=$startReading, startReadingUTC=$start, " +
                "stopReading=$stopReading, stopReadingUTC=$stop, fileType='$fileType', theme='$theme', " +
                "uploadId='$uploadId', " +
                "uploaded=$uploaded, uploadedUTC=$stamp)"
    }

    /**
     * Capitalizes the first letter so a stored lowercase name such as "horizontal" matches the
     * constant Horizontal.
     */
    fun parseDirection(): PageDirection {
        try {
            return PageDirection.valueOf(direction.replaceFirstChar { it.uppercase(Locale.US) })
        }
        catch (e: IllegalArgumentException) {
            // An unknown or empty direction name falls back to Horizontal instead of throwing.
            return PageDirection.Horizontal
        }
    }
}
