/*
 * Saves the bookmark's position as the seek position in PlaybackPrefs, using the context from
 * AppPreferences; any throwable is printed and swallowed.
 */
package app.podcast.details

import app.player.model.ItemListener
import app.playback.PlaybackPrefs
import app.preferences.AppPreferences

class JumpToBookmarkCoroutine(
    private val bookmark: ItemListener,
) {
    suspend fun invokeSuspend() {
        try {
            PlaybackPrefs.setSeekingPosition(
                context = AppPreferences.getContext(),
                position = bookmark.position
            )
        } catch (e1: Throwable) {
            e1.printStackTrace()
        }
    }
}
