package app.playback

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.session.MediaSession
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import app.image.createNotificationChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import media.notification.PlayerNotifier

/**
 * Subclasses supply the source, icon, channel and description adapter; every default is null or 0.
 */
abstract class BasePlaybackService : LifecycleService() {

    /** exoplayer */
    lateinit var player: SimpleExoPlayer

    /** notification manager */
    lateinit var playbackNotificationManager: PlayerNotifier

    /** media session compat */
    var mediaSession: MediaSessionCompat? = null

    /** position value */
    var position: Long = 0L

    /** duration value */
    var duration: Long = 0L

    /**
     * True while a play request is being handled, false after a stop or resume request.
     */
    var loadingSource: Boolean = false

    /** coroutine scope */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())

    /** get source to play */
    open fun getSourceUri(): String? = null

    /** get small icon of notification */
    open fun getNotificationIcon(): Int = 0

    /** get notification channel id */
    open fun getNotificationChannel(): String? = null

    /** get descriptor of notification */
    open fun getDescriptionAdapter(): PlayerNotifier.DescriptionAdapter? = null

    /** @return seek increment position in milliseconds */
    val seekIncrementMs: Long = 15000L

    open fun getNotificationTitle(): String? = null

    /**
     * Binding is not supported; the service is driven only through onStartCommand.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    /**
     * player must be assigned before the notification manager, media session setup and observers
     * below, since all of them read it. Each later section has its own try, so one failure does
     * not skip the rest.
     */
    override fun onCreate() {
        super.onCreate()

        // set player state initially to false
        PlaybackPrefs.setPlaying(this, false)
        PlaybackPrefs.setPaused(this, false)

        // create notification channel
        createNotificationChannel(
            service = this,
            id = "playback-channel-id",
            name = "playback-channel-name",
            importance = 1
        )

        // create media session compat
        mediaSession = MediaSessionCompat(this, "playback-media-session")

        // create player with the same seek increment in both directions
        val builder = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
        // One 15000 ms increment, clamped at 0, is used for both seek directions.
        // PlaybackController and the notification apply it; this player version has no builder setting for it.
        val seekBackIncrementMs = maxOf(0L, seekIncrementMs)
        Assertions.checkArgument(seekBackIncrementMs > 0L)
        val seekForwardIncrementMs = maxOf(0L, seekIncrementMs)
        Assertions.checkArgument(seekForwardIncrementMs > 0L)
        player = builder.build()

        try {
            // create notification manager
            val defaultDescriptionAdapter = PlayerNotifier.DefaultDescriptionAdapter(null)
            // A subclass adapter takes precedence; the default adapter is used only when getDescriptionAdapter
            // returns null.
            val descriptionAdapter = getDescriptionAdapter() ?: defaultDescriptionAdapter
            // Each setting is written only when it differs from the current value, and every write
            // is followed by manager.invalidate().
            PlayerNotifier(this, descriptionAdapter, this).also { manager ->
                playbackNotificationManager = manager
                if (!manager.usePreviousAction) {
                    manager.usePreviousAction = true
                    manager.invalidate()
                }
                if (!manager.useNextAction) {
                    manager.useNextAction = true
                    manager.invalidate()
                }
                if (manager.usePreviousActionInCompactView) {
                    manager.usePreviousActionInCompactView = false
                    manager.invalidate()
                }
                if (manager.useNextActionInCompactView) {
                    manager.useNextActionInCompactView = false
                    manager.invalidate()
                }
                if (manager.useStopAction) {
                    manager.useStopAction = false
                    manager.invalidate()
                }
                if (!manager.useRewindAction) {
                    manager.useRewindAction = true
                    manager.invalidate()
                }
                if (!manager.useFastForwardAction) {
                    manager.useFastForwardAction = true
                    manager.invalidate()
                }
                if (manager.color != Color.BLACK) {
                    manager.color = Color.BLACK
                    manager.invalidate()
                }
                if (!manager.colorized) {
                    manager.colorized = true
                    manager.invalidate()
                }
                val icon = getNotificationIcon()
                if (manager.smallIconResourceId != icon) {
                    manager.smallIconResourceId = icon
                    manager.invalidate()
                }
                if (manager.badgeIconType != 0) {
                    manager.badgeIconType = 0
                    manager.invalidate()
                }
                if (manager.defaults != 0) {
                    manager.defaults = 0
                    manager.invalidate()
                }
            }
            // Runs only if the manager above was built. PlayRequestHandler calls it again when a
            // source starts.
            configureMediaSession(playbackNotificationManager)

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }

        // create player state listener
        try {
            player.addListener(PlayerStateListener(this))

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }

        try {
            PlaybackPrefs.stoppedLive.observe(
                this,
                Observer<Boolean> { stopped ->
                    // Same pair of calls as a playback-request-stop intent, so the paused flag and
                    // the player stay in step. Only a stop counts: setPlaying posts false.
                    if (stopped) {
                    PlaybackPrefs.setPaused(this, true)
                    player.pause()
                    }
                }
            )
            PlaybackPrefs.pauseStateLive.observe(
                this,
                Observer<Boolean> { paused ->
                    if (paused) {
                        player.pause()
                    } else {
                        player.play()
                    }
                }
            )
            // Every seek also updates the service field and republishes the session state, not
            // just the player.
            PlaybackPrefs.seekPositionLive.observe(
                this,
                Observer<Long> { newPosition ->
                    // Only a position within the episode seeks (the initial -1 is no seek).
                    SeekOrFollowLambda(0, this).invoke(newPosition)
                    this@BasePlaybackService.position = newPosition
                    BasePlaybackService.updatePlaybackState(service = this)
                }
            )

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }

        // observe speed value
        try {
            // Each speed change replaces the player's playback parameters.
            PlaybackPrefs.selectedSpeedLive.observe(
                this,
                Observer<Pair<Float, String>> { speed ->
                    player.setPlaybackParameters(PlaybackParameters(speed.first))
                }
            )

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * The playing and paused flags are reset both before and after super.onDestroy(). The other
     * prefs return to idle values: seek -1, positions 0, ids and titles empty, speed the first
     * option.
     */
    override fun onDestroy() {

        // set player state initially to false
        PlaybackPrefs.setPlaying(this, false)
        PlaybackPrefs.setPaused(this, false)

        super.onDestroy()

        // restore values when service running
        PlaybackPrefs.setSeekingPosition(this, -1L)
        PlaybackPrefs.saveLong(this, "pref-current-position", 0L)
        PlaybackPrefs.saveLong(this, "pref-duration", 0L)

        // reset active content value
        PlaybackPrefs.setActiveContentId(this, "")

        // reset active episode value
        PlaybackPrefs.setActiveEpisodeId(this, "")
        PlaybackPrefs.setActiveEpisodeTitle(this, "")
        PlaybackPrefs.setActiveEpisodeCover(this, "")

        // reset release media player opened mode
        getSharedPreferences("playback-service-settings-preference", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("pref-release-player-on-ended", false)
            .apply()

        // set player state initially to false
        PlaybackPrefs.setPlaying(this, false)
        PlaybackPrefs.setPaused(this, false)

        // restore values for speed
        PlaybackPrefs.selectedSpeedLive.postValue(PlaybackPrefs.speedOptions[0])

        if (player.isPlaying()) {
            player.stop()
        }
        playbackNotificationManager.setPlayer(null)

        // release media session
        mediaSession?.let { session ->
            val platformSession: MediaSession = session.getMediaSession() as MediaSession
            // On API 27 only, pending messages on the platform session's private mCallback handler
            // are dropped through reflection. A failure there is logged and the release still goes
            // ahead.
            if (Build.VERSION.SDK_INT == 27) {
                // clear pending callback messages of the platform session
                try {
                    val callbackField = platformSession.javaClass.getDeclaredField("mCallback")
                    callbackField.isAccessible = true
                    val handler = callbackField.get(platformSession) as Handler?
                    handler?.removeCallbacksAndMessages(null)
                } catch (exception: Exception) {
                    Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", exception)
                }
            }
            platformSession.setCallback(null)
            session.release()
        }
        player.release()

        // Only the children are cancelled, which stops the position polling flow; the scope's own
        // Job stays active.
        scope.coroutineContext[Job]?.children?.forEach { job ->
            job.cancel(null)
        }
    }

    /**
     * Any non-empty playback-source-uri extra counts as a play request, but the URI looked up is
     * getSourceUri(), not the extra. A playback-request-position of -1 means no position was
     * requested. Stop is checked before resume, so with both set only stop runs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val position = extras.getLong("playback-request-position", -1L)
                val requestedSourceUri = extras.getString("playback-source-uri", "")
                if (requestedSourceUri.isNotEmpty()) {
                    loadingSource = true
                    val newSource = getSourceUri() ?: ""
                    // The database read runs on IO, and LastPositionLoader switches to the main
                    // thread before PlayRequestHandler touches the player.
                    scope.launch(Dispatchers.IO) {
                        LastPositionLoader.load(
                            service = this@BasePlaybackService,
                            sourceUri = newSource,
                            callback = PlayRequestHandler(
                                service = this@BasePlaybackService,
                                requestedPosition = position,
                                intent = intent
                            )
                        )
                    }
                } else {
                    loadingSource = false
                    if (extras.getBoolean("playback-request-stop", false)) {
                        try {
                            PlaybackPrefs.setPaused(this, true)
                            player.pause()

                        } catch (exception: Throwable) {
                            exception.printStackTrace()
                        }
                    } else if (extras.getBoolean("playback-request-resume", false)) {
                        try {
                            PlaybackPrefs.setPlaying(this, true)
                            player.play()

                        } catch (exception: Throwable) {
                            exception.printStackTrace()
                        }
                    }
                }
            }
        }
        // START_STICKY lets the system restart the service after it is killed, with a null intent,
        // which the checks above ignore.
        return START_STICKY
    }

    /**
     * Removing the app's task stops the service.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    /**
     * Returns at once when mediaSession is null. Title and text are null when no description
     * adapter is supplied. Negative values from player.getDuration() are stored as 0.
     */
    fun configureMediaSession(manager: PlayerNotifier) {

        val mediaSession: MediaSessionCompat = mediaSession ?: return

        try {
            mediaSession.setActive(true)

            // set the session to notification manager
            // to display the media playback controls
            val token = mediaSession.getSessionToken()
            if (token != null) {
                // The token is handed over only when it differs from the one already held.
                if (!Util.areEqual(manager.mediaSessionToken, token)) {
                    manager.mediaSessionToken = token
                    manager.invalidate()
                }
            }

            // media description adapter
            // get content title and content text from it
            val title = getDescriptionAdapter()?.getContentTitle(player)?.toString()
            val info = getDescriptionAdapter()?.getContentText(player)?.toString()

            // show the media session metadata to display
            // for the notification metadata
            val metadata = MediaMetadataCompat.Builder().apply {
                    putString("android.media.metadata.TITLE", title)
                    putString("android.media.metadata.ARTIST", info)
                    putLong("android.media.metadata.DURATION", maxOf(0L, player.getDuration()))
                }.build()
            mediaSession.setMetadata(metadata)

            // connect media session
            // to player through handler
            mediaSession.setCallback(
                object : MediaSessionCompat.Callback() {
                    override fun onPause() {
                        player.pause()
                    }
                    override fun onPlay() {
                        player.play()
                    }
                    // A seek from the session also republishes state, so clients see the new
                    // position.
                    override fun onSeekTo(position: Long) {
                        player.seekTo(position)
                        updatePlaybackState(service = this@BasePlaybackService)
                    }
                    override fun onPrepare() {
                        PlaybackPrefs.loadingLive.postValue(true)
                    }
                    override fun onStop() {
                        PlaybackPrefs.errorLive.postValue(true)
                    }
                },
                Handler()
            )

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun startForegroundNotification() {
        try {
            val notificationBuilder = NotificationCompat.Builder(
                this,
                "playback-channel-id"
            ).also { builder ->
                builder.setSmallIcon(getNotificationIcon())
                builder.setOngoing(true)
            }
            val notification = notificationBuilder.build()

            // From Android Q, ForegroundStarter starts the foreground state. Earlier versions call
            // startForeground with the fixed notification id 3691.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundStarter.start(this, notification)
            } else {
                startForeground(3691, notification)
            }

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    companion object {
        /**
         * Reports playing or paused from player.isPlaying(), the current position, and the playback speed as the
         * speed. The report is stamped with elapsedRealtime so clients can project the position
         * forward. Buffered position is 0, with no error, no custom actions and active item -1.
         */
        fun updatePlaybackState(service: BasePlaybackService) {
            try {
                val state = if (service.player.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                val actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO
                val builder = PlaybackStateCompat.Builder()
                    .setState(state, service.player.getCurrentPosition(), service.player.getPlaybackParameters().speed, SystemClock.elapsedRealtime())
                    .setBufferedPosition(0L)
                    .setActions(actions)
                    .setActiveQueueItemId(-1L)
                    .build()
                // Does nothing while mediaSession is null.
                service.mediaSession?.setPlaybackState(builder)

            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }
}
