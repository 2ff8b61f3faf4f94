/*
 * An immutable value grouping title, chapter, paragraph and source URL strings.
 */
package app.tts

data class TtsSheetModel(
    val title: String,
    val chapter: String,
    val paragraph: String,
    val urlSource: String
)
