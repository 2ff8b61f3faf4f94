package app.player.model

/**
 * One listening session of an episode, a row of the media player database's listenings table
 * (times in seconds, position in milliseconds).
 */
data class Item(
    @JvmField val startListening: Long,
    @JvmField val stopListening: Long,
    @JvmField val licenseId: String?,
    @JvmField val contentId: String?,
    @JvmField val episodeId: String?,
    @JvmField val position: Long,
    @JvmField val uploadId: String?,
    @JvmField var uploaded: Long
)
