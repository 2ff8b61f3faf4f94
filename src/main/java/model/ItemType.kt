/*
 * Enumerates item content types, each paired with its string value.
 */
package model

enum class ItemType(val value: String) {
    AUDIOBOOK("audioBook"),
    AUDIO_BOOK("audio_book"),
    AUDIO_BOOK_CHAPTER("audio_book_chapter"),
    MAGAZINE("magazine"),
    NEWSPAPER("newspaper"),
    PODCAST("podcast"),
    PODCAST_EPISODE("podcast_episode"),
    VIDEO("video"),
    SET("set"),
    BIBLIOGRAPHY("bibliography"),
    EQUIPMENT("equipment"),
    EBOOK("ebook");

    companion object {
        /**
         * AUDIOBOOK ("audioBook") and AUDIO_BOOK ("audio_book") use different strings, so both get
         * their own key.
         */
        private val map = ItemType.values().associateBy { it.value }
    }
}
