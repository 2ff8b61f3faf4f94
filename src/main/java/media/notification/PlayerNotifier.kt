/*
 * Posts a media playback notification for one attached player and turns taps on its buttons back
 * into calls on that player. setPlayer hooks a player listener and a broadcast receiver onto the
 * player, and invalidate builds the notification from the description adapter and the player state
 * and posts it. Player events call invalidate again, and button taps come back as broadcasts that
 * actionReceiver turns into play, pause or seek calls. Nothing is posted until setPlayer gets a
 * player, and artworkTag keeps artwork that arrives late from landing on a later item.
 */
package media.notification

/*
 * Stand-in for ExoPlayer UI's PlayerNotificationManager (the exoplayer-ui module is not in the
 * build): it posts the playback notification (id 3691, channel playback-channel-id) for the player
 * it is given, with the description adapter's title, text, artwork and content intent, and
 * rewind / play-pause / fast-forward actions that act on that player.
 */

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

class PlayerNotifier(
    private val context: Context,
    private val descriptionAdapter: DescriptionAdapter,
    private val service: Service?
) {

    /** Supplies what the notification shows for the current player. */
    interface DescriptionAdapter {
        fun getContentTitle(player: Player): CharSequence
        fun createContentIntent(player: Player): PendingIntent?
        fun getContentText(player: Player): CharSequence?
        fun getLargeIcon(player: Player, callback: BitmapCallback?): Bitmap?
        fun onNotificationDismissed(player: Player) {}
    }

    /** Shows the title of the current media item and no text, artwork or content intent. */
    class DefaultDescriptionAdapter(private val contentIntent: PendingIntent?) : DescriptionAdapter {
        override fun getContentTitle(player: Player): CharSequence = player.getMediaMetadata().title ?: ""
        override fun createContentIntent(player: Player): PendingIntent? = contentIntent
        override fun getContentText(player: Player): CharSequence? = null
        override fun getLargeIcon(player: Player, callback: BitmapCallback?): Bitmap? = null
    }

    /** Artwork loaded later is handed back through this and, if the item is unchanged, posted again. */
    inner class BitmapCallback {
        /**
         * Each invalidate makes a new callback that captures the artworkTag of that moment; for
         * example, one made at tag 2 is ignored after a transition raises the tag to 3.
         */
        private val tag = artworkTag

        fun onBitmap(bitmap: Bitmap) {
            if (tag != artworkTag) return
            // The bitmap is kept so the invalidate that follows can use it when the adapter itself
            // returns no bitmap.
            largeIcon = bitmap
            invalidate()
        }
    }

    var mediaSessionToken: MediaSessionCompat.Token? = null
    var usePreviousAction = false
    var useNextAction = false
    var usePreviousActionInCompactView = false
    var useNextActionInCompactView = false
    var useStopAction = false
    var useRewindAction = false
    var useFastForwardAction = false
    var color = 0
    var colorized = false
    var smallIconResourceId = 0
    var badgeIconType = NotificationCompat.BADGE_ICON_SMALL
    var defaults = 0

    private var player: Player? = null
    private var largeIcon: Bitmap? = null
    private var artworkTag = 0

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) = invalidate()
        override fun onIsPlayingChanged(isPlaying: Boolean) = invalidate()
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Raising the tag makes every callback still pending for the old item stale, and
            // clearing largeIcon keeps the old item's artwork off the new one.
            artworkTag++
            largeIcon = null
            invalidate()
        }
    }

    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive while no player is attached do nothing.
            val player = player ?: return
            when (intent.action) {
                ACTION_PLAY -> player.play()
                ACTION_PAUSE -> player.pause()
                // Rewind stops at zero, so a position of 9000 seeks to 0 and a position of 40000
                // seeks to 25000.
                ACTION_REWIND -> player.seekTo(maxOf(0L, player.getCurrentPosition() - SEEK_INCREMENT_MS))
                ACTION_FAST_FORWARD -> player.seekTo(player.getCurrentPosition() + SEEK_INCREMENT_MS)
                ACTION_DISMISS -> descriptionAdapter.onNotificationDismissed(player)
            }
        }
    }

    fun setPlayer(newPlayer: Player?) {
        // Setting the same instance again returns early, so the listener and the receiver are
        // never registered twice.
        if (player === newPlayer) return
        player?.let { old ->
            old.removeListener(playerListener)
            // The receiver is registered only while a player is attached, so this unregister
            // always matches an earlier register.
            context.unregisterReceiver(actionReceiver)
        }
        player = newPlayer
        if (newPlayer == null) {
            // Detaching the player takes the posted notification down.
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
            return
        }
        newPlayer.addListener(playerListener)
        val filter = IntentFilter().apply {
            listOf(ACTION_PLAY, ACTION_PAUSE, ACTION_REWIND, ACTION_FAST_FORWARD, ACTION_DISMISS).forEach { addAction(it) }
        }
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(actionReceiver, filter)
        invalidate()
    }

    /** Posts the notification again from the current player state; nothing without a player. */
    fun invalidate() {
        val player = player ?: return
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIconResourceId)
            .setContentTitle(descriptionAdapter.getContentTitle(player))
            .setContentText(descriptionAdapter.getContentText(player))
            .setContentIntent(descriptionAdapter.createContentIntent(player))
            .setLargeIcon(descriptionAdapter.getLargeIcon(player, BitmapCallback()) ?: largeIcon)
            .setDeleteIntent(action(ACTION_DISMISS))
            .setOngoing(player.isPlaying())
            .setColor(color)
            .setColorized(colorized)
            .setBadgeIconType(badgeIconType)
            .setDefaults(defaults)
            .setOnlyAlertOnce(true)
        if (useRewindAction) builder.addAction(0, "Rewind", action(ACTION_REWIND))
        // The play and pause actions share one slot: Pause appears while the player is playing,
        // Play otherwise.
        if (player.isPlaying()) builder.addAction(0, "Pause", action(ACTION_PAUSE))
        else builder.addAction(0, "Play", action(ACTION_PLAY))
        if (useFastForwardAction) builder.addAction(0, "Fast forward", action(ACTION_FAST_FORWARD))
        // Posting under the same id each time replaces the earlier notification.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * Each action string has its own request code, and FLAG_UPDATE_CURRENT updates the matching
     * PendingIntent on each rebuild.
     */
    private fun action(name: String): PendingIntent = PendingIntent.getBroadcast(
        context,
        name.hashCode(),
        Intent(name).setPackage(context.packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    companion object {
        const val NOTIFICATION_ID = 3691
        const val CHANNEL_ID = "playback-channel-id"
        // Rewind and fast forward both move the position by this many milliseconds.
        const val SEEK_INCREMENT_MS = 15000L
        const val ACTION_PLAY = "media.notification.play"
        const val ACTION_PAUSE = "media.notification.pause"
        const val ACTION_REWIND = "media.notification.rewind"
        const val ACTION_FAST_FORWARD = "media.notification.ffwd"
        const val ACTION_DISMISS = "media.notification.dismiss"
    }
}
