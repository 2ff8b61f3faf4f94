package app.player.model

/**
 * An audiobook bookmark at a playback position (milliseconds), a row of the media player
 * database's bookmarks table. bookmarkId 0 lets the table assign the id.
 */
data class ItemListener(
    @JvmField val bookmarkId: Long,
    @JvmField val position: Long,
    @JvmField val contentId: String?,
    @JvmField val episodeId: String?
)
