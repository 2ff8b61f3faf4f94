package app.text

/**
 * Written from VideoListAdapter, its only user: a duration label as EpisodeAdapter builds it, the
 * duration text (or "-" when there is none) followed by the unit suffix.
 */
object DurationFormatter {
    fun format(duration: String?, suffix: String): String = (duration ?: "-") + suffix
}
