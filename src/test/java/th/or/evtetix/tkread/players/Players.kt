package th.or.evtetix.tkread.players

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.episodes.PlaybackController
import app.extensions.openContentDetails
import app.playback.PlaybackPrefs
import app.playback.PlayerStateListener
import app.podcast.details.PlaybackLauncher
import app.reader.createProgressApi
import app.request.ReturnLicenseRequestBody
import com.google.android.exoplayer2.Player
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.testing.StubApp
import kotlin.concurrent.thread

/**
 * The player screens as a member reaches them, and the playback service started the way Android
 * starts it from the intents the app sends. ExoPlayer decodes nothing here: where the device's
 * player would report a state, [report] hands it to the app's own listener.
 */
object Players {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private var service: ServiceController<PlaybackServiceImpl>? = null
    private var startId = 0

    /** A new process: the player's in-memory state at its start values and an empty player database. */
    fun freshProcess() {
        PlaybackPrefs.positionLive.value = 0L
        PlaybackPrefs.durationLive.value = 0L
        PlaybackPrefs.seekPositionLive.value = -1L
        PlaybackPrefs.pauseStateLive.value = false
        PlaybackPrefs.stoppedLive.value = false
        PlaybackPrefs.playingLive.value = false
        PlaybackPrefs.loadingNextFile.value = false
        PlaybackPrefs.selectedSpeedLive.value = PlaybackPrefs.speedOptions[0]
        PlaybackController.skipBackwardLive.value = false
        PlaybackLauncher.cooldownActive = false
        PlaybackLauncher.autoNextBusy = false
        thread { MediaPlayerRoomDatabase.getInstance(app).clearAllTables() }.join()
    }

    fun close() {
        service?.destroy()
        service = null
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        screens.clear()
        StubApp.idle(1)
    }

    /** A fresh process, the seed member signed in, with "The Clever Rabbit" (a-1) borrowed. */
    fun memberWithRabbit() {
        freshProcess()
        MainScreens.signedInMember()
        rent("audioBook", "a-1")
    }

    fun rent(type: String, id: String) = runBlocking {
        createProgressApi().addLicense(ReturnLicenseRequestBody(type, id, "Rent")).body()!!
    }

    /** Creates the activity an intent names, as Android does, kept to be closed after the test. */
    fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens += controller
        StubApp.idle(5)
        return controller.get()
    }

    fun leaveScreen(activity: Activity) {
        screens.first { it.get() === activity }.pause()
        StubApp.idle(3)
    }

    /** The details screen opened the way a list opens a content. */
    fun openDetails(model: ContentModel): Activity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val launcher = host.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
        host.openContentDetails(model, null, null, launcher, false)
        return launch(shadowOf(host).nextStartedActivity)
    }

    /** Taps the row at [index] of a list, laid out as on a phone and scrolled to that row. */
    fun tapRow(list: RecyclerView, index: Int) {
        list.scrollToPosition(index)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        StubApp.idle(3)
    }

    /** The playback service, once started. */
    val playback: PlaybackServiceImpl get() = service!!.get()

    /** Each start of the playback service the app asked for, delivered as Android delivers it; the last intent. [created] sees a new service before its first start. */
    fun deliverServiceStarts(created: (PlaybackServiceImpl) -> Unit = {}): Intent? {
        var last: Intent? = null
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != PlaybackServiceImpl::class.java.name) continue
            val controller = service ?: Robolectric.buildService(PlaybackServiceImpl::class.java, intent).create().also { service = it; created(it.get()) }
            controller.get().onStartCommand(intent, 0, ++startId)
            last = intent
            StubApp.idle(3)
        }
        return last
    }

    /** What the device's player reports: its new state, then whether it plays. */
    fun report(state: Int? = null, playing: Boolean? = null) {
        val listener = PlayerStateListener(playback)
        state?.let { listener.onPlaybackStateChanged(it) }
        playing?.let { listener.onIsPlayingChanged(it) }
        StubApp.idle(2)
    }

    /** The device's player got ready and started playing. */
    fun reportPlaying() = report(Player.STATE_READY, playing = true)
}
