package app.repository

/**
 * Earliest and latest rent timestamps (seconds) of the stored licenses.
 */
data class TimeRange(val min: Long, val max: Long)
