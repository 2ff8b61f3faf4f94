/*
 * Type 0 sets the mini player's progress bar on the main activity from the new position, with the
 * stored duration as its maximum, and returns Unit. Other types return whether the item group's
 * ids contain the id passed as f.
 */
package app.callbacks

import app.groups.ItemGroup
import app.playback.PlaybackPrefs
import th.or.evtetix.tkread.features.main.MainActivity

class ProgressUpdateHandler(val type: Int, val f: Any?) : Function1<Any?, Any?> {

    override fun invoke(param: Any?): Any? {
        when (type) {
            0 -> {
                val newProgress = param as Long?
                val duration = (PlaybackPrefs.durationLive.value as Long?) ?: 0L

                // A missing or zero duration leaves the bar as it is.
                if (duration > 0) {
                    (f as MainActivity).binding.miniPlayerProgress.max = duration.toInt()
                    (f as MainActivity).binding.miniPlayerProgress.progress = newProgress!!.toInt()
                }
                return Unit
            }
            else -> {
                val group = param as ItemGroup
                return group.ids.contains(f as String)
            }
        }
    }

}
