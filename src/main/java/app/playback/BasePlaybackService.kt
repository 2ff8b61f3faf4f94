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
import androidx.lifecycle.r_2
import androidx.lifecycle.u_2
import image.createNotificationChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import C3.c_2
import C3.j_2
import D.o_2
import E2.q_2
import E2.f_2
import E3.P_2
import E3.a_2
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.i_2

/**
 * Subclasses supply the source, icon, channel and description adapter; every default is null or 0.
 */
abstract class BasePlaybackService : r_2() {

    /** exoplayer */
    lateinit var player: i_2

    /** notification manager */
    lateinit var playbackNotificationManager: j_2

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
    open fun getDescriptionAdapter(): j_2.b_2? = null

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
        mediaSession = MediaSessionCompat(this)

        // create player with the same seek increment in both directions
        val builder = q_2(this, { f_2(this) }, E2.i_2(this))
        // One 15000 ms increment, clamped at 0, is used for both seek directions.
        val seekBackIncrementMs = maxOf(0L, seekIncrementMs)
        a_2.b(seekBackIncrementMs > 0L)
        a_2.d(!builder.t)
        builder.n = seekBackIncrementMs
        val seekForwardIncrementMs = maxOf(0L, seekIncrementMs)
        a_2.b(seekForwardIncrementMs > 0L)
        a_2.d(!builder.t)
        builder.o = seekForwardIncrementMs
        a_2.d(!builder.t)
        builder.t = true
        player = i_2(builder)

        try {
            // create notification manager
            val defaultDescriptionAdapter = c_2()
            // A subclass adapter takes precedence; c_2 is used only when getDescriptionAdapter
            // returns null.
            val descriptionAdapter = getDescriptionAdapter() ?: defaultDescriptionAdapter
            // Each setting is written only when it differs from the current value, and every write
            // is followed by manager.b().
            j_2(this, descriptionAdapter, this).also { manager ->
                playbackNotificationManager = manager
                if (!manager.u) {
                    manager.u = true
                    manager.b()
                }
                if (!manager.v) {
                    manager.v = true
                    manager.b()
                }
                if (manager.w) {
                    manager.w = false
                    manager.b()
                }
                if (manager.x) {
                    manager.x = false
                    manager.b()
                }
                if (manager.G) {
                    manager.G = false
                    manager.b()
                }
                if (!manager.y) {
                    manager.y = true
                    manager.b()
                }
                if (!manager.z) {
                    manager.z = true
                    manager.b()
                }
                if (manager.C != Color.BLACK) {
                    manager.C = Color.BLACK
                    manager.b()
                }
                if (!manager.B) {
                    manager.B = true
                    manager.b()
                }
                val icon = getNotificationIcon()
                if (manager.D_3 != icon) {
                    manager.D_3 = icon
                    manager.b()
                }
                if (manager.A != 0) {
                    manager.A = 0
                    manager.b()
                }
                if (manager.E != 0) {
                    manager.E = 0
                    manager.b()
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
            player.l.a(PlayerStateListener(this))

        } catch (exception: Throwable) {
            exception.printStackTrace()
        }

        try {
            PlaybackPrefs.stoppedLive.e(
                this,
                u_2 {
                    // Same pair of calls as a playback-request-stop intent, so the paused flag and
                    // the player stay in step.
                    PlaybackPrefs.setPaused(this, true)
                    player.i()
                }
            )
            PlaybackPrefs.pauseStateLive.e(
                this,
                u_2<Boolean> { paused ->
                    if (paused) {
                        player.i()
                    } else {
                        player.l()
                    }
                }
            )
            // Every seek also updates the service field and republishes the session state, not
            // just the player.
            PlaybackPrefs.seekPositionLive.e(
                this,
                u_2<Long> { newPosition ->
                    player.X(newPosition, 5)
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
            PlaybackPrefs.selectedSpeedLive.e(
                this,
                u_2<Float> { speed ->
                    player.setPlaybackParameters(PlaybackParameters(speed))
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
        PlaybackPrefs.selectedSpeedLive.i(PlaybackPrefs.speedOptions[0])

        if (player.s()) {
            player.w0()
        }
        playbackNotificationManager.c(null)

        // release media session
        mediaSession?.let { session ->
            val sessionImpl = session.a
            sessionImpl.d = true
            sessionImpl.e.kill()
            val platformSession: MediaSession = sessionImpl.a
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
            platformSession.release()
        }
        player.p0()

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
                            player.i()

                        } catch (exception: Throwable) {
                            exception.printStackTrace()
                        }
                    } else if (extras.getBoolean("playback-request-resume", false)) {
                        try {
                            PlaybackPrefs.setPlaying(this, true)
                            player.l()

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
     * adapter is supplied. Negative values from player.i0() are stored as 0.
     */
    fun configureMediaSession(manager: j_2) {

        val mediaSession: MediaSessionCompat = mediaSession ?: return

        try {
            mediaSession.a.a.setActive(true)
            mediaSession.b.forEach { session ->
                session.a()
            }

            // set the session to notification manager
            // to display the media playback controls
            val token = mediaSession.a.b
            if (token != null) {
                // The token is handed over only when it differs from the one already held.
                if (!P_2.a(manager.t, token)) {
                    manager.t = token
                    manager.b()
                }
            }

            // media description adapter
            // get content title and content text from it
            val title = getDescriptionAdapter()?.b(player)?.toString()
            val info = getDescriptionAdapter()?.c(player)?.toString()

            // show the media session metadata to display
            // for the notification metadata
            val metadata = MediaMetadataCompat(
                MediaMetadataCompat.b_2().apply {
                    b("android.media.metadata.TITLE", title)
                    b("android.media.metadata.ARTIST", info)
                    a(maxOf(0L, player.i0()))
                }.a
            )
            mediaSession.b(metadata)

            // connect media session
            // to player through handler
            mediaSession.a.e(
                object : MediaSessionCompat.a_2() {
                    override fun b() {
                        player.i()
                    }
                    override fun c() {
                        player.l()
                    }
                    // A seek from the session also republishes state, so clients see the new
                    // position.
                    override fun d(position: Long) {
                        player.X(position, 5)
                        updatePlaybackState(service = this@BasePlaybackService)
                    }
                    override fun e() {
                        PlaybackPrefs.loadingLive.i(true)
                    }
                    override fun f() {
                        PlaybackPrefs.errorLive.i(true)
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
            val notificationBuilder = o_2(
                this,
                "playback-channel-id"
            ).also { builder ->
                builder.x.icon = getNotificationIcon()
                builder.c(2, true)
            }
            val notification = notificationBuilder.a()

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
         * Reports playing or paused from player.s(), the current position, and player.g().m as the
         * speed. The report is stamped with elapsedRealtime so clients can project the position
         * forward. Buffered position is 0, with no error, no custom actions and active item -1.
         */
        fun updatePlaybackState(service: BasePlaybackService) {
            try {
                val state = if (service.player.s()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                val actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO
                val builder = PlaybackStateCompat(
                    state,
                    service.player.f0(),
                    0L,
                    service.player.g().m,
                    actions,
                    0,
                    null,
                    SystemClock.elapsedRealtime(),
                    ArrayList(),
                    -1L,
                    null
                )
                // Does nothing while mediaSession is null.
                service.mediaSession?.c(builder)

            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }
}
