/*
 * Equality test for distinctUntilChanged in the position poll: both values are read as minute
 * counts and compared.
 */
package app.playback

import kotlin.time.DurationUnit
import kotlin.time.toDuration

object MinuteComparator : (Long, Long) -> Boolean {
    override fun invoke(current: Long, last: Long): Boolean {
        val minute = current.toDuration(DurationUnit.MINUTES)
        val lastMinute = last.toDuration(DurationUnit.MINUTES)
        return minute == lastMinute
    }
}
