package app.playback

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import app.player.model.Item
import com.google.android.exoplayer2.Player
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Player listener registered on [BasePlaybackService.player].
 *
 * Handles two playback states:
 * - 3 (ready): clear the loading flag, update the MediaSession metadata, refresh the
 *   playback state and, after a source load when not playing, seek to the saved position (when it lies within
 *   the duration) and start playback.
 * - 4 (ended): if the shared prefs flag is set, release the player and stop the service
 *   after a short delay; otherwise set the loading flag, update the notification and post
 *   `true` to [PlaybackPrefs.loadingNextFile].
 *
 * When playback starts it records the start time and the duration; when it stops it saves
 * the last position to the database.
 */
class PlayerStateListener(
    private val service: BasePlaybackService
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            // ended
            4 -> {
                // A failure reading the flag is logged and counts as false, so the ended path
                // falls back to loading the next file.
                val shouldRelease = try {
                    val prefFile = "playback-service-settings-preference"
                    service.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
                        .getBoolean("pref-release-player-on-ended", false)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    false
                }

                if (shouldRelease) {
                    // The release and stopSelf run 700 ms later on main; returning here skips the
                    // loading flag, notification and loadingNextFile updates.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(700)
                        withContext(Dispatchers.Main) {
                            service.player.stop()
                            service.stopSelf()
                        }
                    }
                    return
                }

                service.loadingSource = true
                service.playbackNotificationManager.setPlayer(null)
                service.startForegroundNotification()
                PlaybackPrefs.loadingNextFile.postValue(true)
            }

            // ready
            3 -> {
                val wasLoadingSource = service.loadingSource
                service.loadingSource = false

                // Metadata failures are only logged, so the state refresh and playback start below
                // still run.
                try {
                    val title = service.getDescriptionAdapter()?.getContentTitle(service.player)?.toString()
                    val description = service.getDescriptionAdapter()?.getContentText(service.player)?.toString()

                    val metadata = MediaMetadataCompat.Builder().apply {
                        putString("android.media.metadata.TITLE", title)
                        putString("android.media.metadata.ARTIST", description)
                        // A negative value is clamped to 0 before going into the metadata.
                        putLong("android.media.metadata.DURATION", service.player.getDuration().coerceAtLeast(0))
                    }.build()

                    service.mediaSession?.setMetadata(metadata)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                BasePlaybackService.updatePlaybackState(service)

                if (wasLoadingSource && !service.player.isPlaying()) {
                    // Seeks only when the stored position is below the duration; otherwise
                    // playback starts from wherever the player already is.
                    if (service.position < service.player.getDuration()) {
                        service.player.seekTo(service.position)
                    }
                    service.player.play()
                }
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Here duration holds the start time in epoch seconds, not a length; the stop branch
            // reads it and then resets it to 0.
            service.duration = System.currentTimeMillis() / 1000
            PlaybackPrefs.setPlaying(service, true)

            val contentDurationLong = service.player.getDuration()
            PlaybackPrefs.saveLong(service, "pref-duration", contentDurationLong)
            if (contentDurationLong > 0L) {
                PlaybackPrefs.durationLive.postValue(contentDurationLong)
            }
        } else {
            PlaybackPrefs.setPaused(service, true)

            // Save position to database when playback stops
            var contentDuration: Long = service.duration
            val currPosition: Long = service.player.getCurrentPosition()
            // Capped at the duration; a negative result is treated as no position.
            val podcastPosition = Math.min(currPosition, service.player.getDuration())

            // Fall back to the last known position when the player reports none
            val savedPosition: Long = if (podcastPosition < 0) {
                val savedPosition: Long? = PlaybackPrefs.positionLive.value
                // With no posted position, or a negative one, the saved position is 0.
                Math.max(savedPosition ?: 0L, 0L)
            } else {
                podcastPosition
            }

            val songTestTS = System.currentTimeMillis() / 1000

            val item = Item(
                contentDuration,
                songTestTS,
                service.getNotificationChannel() ?: "",
                service.getNotificationTitle() ?: "",
                service.getSourceUri() ?: "",
                savedPosition,
                UUID.randomUUID().toString(),
                0L
            )
            Log.d("saveLastPositionLog-1", item.toString())

            // The Item is built before launching, so resetting duration just after does not change
            // the start time being inserted.
            service.scope.launch(Dispatchers.IO) {
                MediaPlayerRoomDatabase.getInstance(service).playlistDao.store(item)
            }

            service.duration = 0L
        }
        // Runs on both start and stop, after the prefs above are written.
        BasePlaybackService.updatePlaybackState(service)
    }
}
