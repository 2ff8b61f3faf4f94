/*
 * Enumerates content access kinds, each paired with its string value.
 */
package model

enum class AccessType(val value: String) {
    RENT("Rent"),
    FREE("Free"),
    SAMPLE("Sample"),
    BUFFET("Buffet"),
    PURCHASED("Purchased"),
    BIBLIOGRAPHY("Bibliography"),
    EQUIPMENT("Equipment"),
    VIDEODISC("VideoDisc"),
    PRIVATE("Private");

    companion object {
        /**
         * Keys each entry by its value string, e.g. "VideoDisc" to VIDEODISC.
         */
        private val map = values().associateBy { it.value }
    }
}
