/*
 * Reads the service player's current position in milliseconds; the position poll calls it on the
 * main dispatcher.
 */
package app.playback

object CurrentPositionLoader {
    fun load(service: BasePlaybackService): Long = service.player.getCurrentPosition()
}
