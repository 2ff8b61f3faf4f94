/*
 * Type 0 restores the mini player on the main activity from the episode title and cover saved in
 * playback preferences. Any other type adds a magazine section for the given license id to the
 * member shelf.
 */
package app.callbacks

import app.playback.PlaybackPrefs
import app.shelf.MemberShelfFragment
import th.or.evtetix.tkread.features.main.MainActivity

class EpisodeRestoreHandler(val type: Int, val f: Any?) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {

        when (type) {
            0 -> {

                if(param != null && (param as String).isNotEmpty()) {
                    val pref = PlaybackPrefs.instance
                    val activity = f as MainActivity

                    val title = PlaybackPrefs.readPref(activity, "pref-active-episode-title")
                    val cover = PlaybackPrefs.readPref(activity, "pref-active-episode-cover")

                    // Only a non-empty stored title shows the player; the incoming param only
                    // decides whether the check runs.
                    if(title.isNotEmpty()){
                        activity.showMiniPlayer(title, cover)
                    }

                }

            }
            else -> {
                val result = param as Long?
                val newLicenseId = result!!
                (f as MemberShelfFragment).addMagazineSection(newLicenseId)
            }
        }
    }

}
