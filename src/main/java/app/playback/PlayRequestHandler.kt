package app.playback

import android.content.Intent
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * Called with the stored last position once it is loaded. A requestedPosition other than -1
 * overrides it.
 */
class PlayRequestHandler(
    private val service: BasePlaybackService,
    private val requestedPosition: Long,
    private val intent: Intent
) : (Long) -> Unit {

    override operator fun invoke(position: Long) {

        service.position = position
        if (requestedPosition > -1L) {
            service.position = requestedPosition
        }

        try {
            val sourceUri = intent.extras?.getString("playback-source-uri")
            // Without a source URI nothing is played, but service.position is still updated above.
            if (sourceUri != null) {

                // start service in foreground
                service.playbackNotificationManager.setPlayer(null)
                service.startForegroundNotification()

                // change source
                val sourceParam = MediaItem.fromUri(sourceUri)
                val player = service.player
                val mediaItems = ImmutableList.of(sourceParam)
                // setMediaSources replaces the episode; clearing first made the player report
                // ENDED, which the ended branch takes for the end of the episode.
                val mediaSources = (0 until mediaItems.size).map { index ->
                    DefaultMediaSourceFactory(service).createMediaSource(mediaItems.get(index))
                }
                player.setMediaSources(mediaSources)
                // The player starts at the stored place: the position poll below and setPlaying's
                // seek reset overwrite service.position before the ready state could seek there.
                if (service.position > 0L) player.seekTo(service.position)
                service.player.setPlayWhenReady(true)
                service.player.prepare()
                service.playbackNotificationManager.setPlayer(service.player)

                // config media session
                service.configureMediaSession(service.playbackNotificationManager)
                PlaybackPrefs.setPlaying(service, true)

                // track the playback position while the source is playing
                positionJob?.cancel()
                positionJob = flow {
                    while (true) {
                        emit(Unit)
                        delay(1000L)
                    }
                }
                    .map {
                        // The player is read on the main thread, while the flow itself runs on IO.
                        withContext(Dispatchers.Main) {
                            CurrentPositionLoader.load(service)
                        }
                    }
                    .distinctUntilChanged(MinuteComparator)
                    .onEach { newPosition -> service.position = newPosition; PlayAudioPositionSaver(service)(newPosition) }
                    .launchIn(service.scope)
            }

        } catch (exception: Throwable) {
            // Failures are only logged, and the service keeps running.
            exception.printStackTrace()
        }
    }

    private companion object {
        var positionJob: Job? = null
    }
}
