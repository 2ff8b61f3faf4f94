/*
 * Shows the active episode on the main screen, together with the cover read from playback
 * preferences.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.MainActivity
import app.playback.PlaybackPrefs

class ActiveEpisodeHandler(val activity: MainActivity) : Function1<String?, Unit> {

    override fun invoke(episodeTitle: String?) {
        // Null or empty titles do nothing, so the screen keeps whatever it showed before.
        if(episodeTitle != null && episodeTitle.isNotEmpty()) {
            val pref = PlaybackPrefs.instance
            val cover = PlaybackPrefs.readPref(activity, "pref-active-episode-cover")

            activity.showActiveEpisode(episodeTitle, cover)
        }
    }


}
