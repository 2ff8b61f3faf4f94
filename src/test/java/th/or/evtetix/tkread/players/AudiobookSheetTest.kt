/*
 * Drives the audiobook player through Robolectric to check the sleep timer and bookmarks. Each
 * test starts with the service and screens closed and a fresh member holding "a-1", plays chapter
 * ch-1 from the details screen, then acts through the views of the sheets. Bookmarks are read
 * straight from the player's Room database on a worker thread. The bookmark steps wait on
 * PlaybackPrefs.positionLive, because the service publishes the position only from time to time.
 * Robolectric only queues the service starts the app asks for, so each step that changes chapter
 * is followed by Players.deliverServiceStarts before the active episode is checked.
 */
package th.or.evtetix.tkread.players

import android.os.Looper
import android.view.View
import android.widget.ToggleButton
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.content.model.ContentModel
import app.episodes.PodcastBottomSheet
import app.playback.PlaybackPrefs
import app.sleeptimer.SleepTimerFragment
import app.sleeptimer.SleepTimerScheduler
import com.google.android.exoplayer2.Player
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.testing.StubApp
import java.time.Duration
import kotlin.concurrent.thread

/** The sleep timer and audiobook bookmarks, on an episode of "The Clever Rabbit" that is playing. */
@RunWith(RobolectricTestRunner::class)
class AudiobookSheetTest {

    /**
     * The reset calls Players.close, which destroys the playback service and every activity
     * launched through Players, so no player or screen carries into the next test.
     */
    @get:Rule
    val app = StubApp.Session(reset = { Players.close() })

    @Before
    fun rentTheAudiobook() = Players.memberWithRabbit()

    /**
     * Index 1 is chapter ch-1, as the later checks of the active episode show.
     */
    private fun playFirstEpisode(): PodcastDetailsActivity {
        val screen = Players.openDetails(ContentModel(contentId = "a-1", contentType = "audioBook", title = "The Clever Rabbit", description = "A folk tale told in three parts.")) as PodcastDetailsActivity
        Players.tapRow(screen.binding.episodesRecycler, 1)
        // The first delivered start creates the service. Because ExoPlayer reports nothing here,
        // reportPlaying then feeds STATE_READY and "playing" into the app's own listener.
        Players.deliverServiceStarts()
        Players.reportPlaying()
        return screen
    }

    /** The first episode playing, and its page opened again from the main screen's mini player, with the player sheet. */
    private fun reopenFromMiniPlayer(): PodcastDetailsActivity {
        playFirstEpisode()
        // The main screen's mini player is shown only once an episode has been started, so the
        // episode is played first.
        val main = MainScreens.startMain()
        main.binding.miniPlayerLayout.performClick()
        // Robolectric only records the activity that the mini player's click starts. Building it
        // from that recorded intent is what brings up the player sheet on the returned screen.
        return Players.launch(shadowOf(main).nextStartedActivity) as PodcastDetailsActivity
    }

    /**
     * The DAO is queried on a separate thread and joined before returning, so each call gives a
     * complete snapshot of the stored bookmarks.
     */
    private fun bookmarks() = mutableListOf<app.player.model.ItemListener>().also { thread { it.addAll(MediaPlayerRoomDatabase.getInstance(Players.app).getMediaDao().listAll()) }.join() }

    private fun click(root: View, text: String) {
        var v: View? = MainScreens.find(root, text) ?: error("No \"$text\": ${StubApp.visibleTexts(root)}")
        // find returns the view holding the text, often a label inside a row. Climbing to the
        // first clickable ancestor taps the row or button itself.
        while (!v!!.isClickable) v = v.parent as View
        v.performClick()
        StubApp.idle(2)
    }

    @Test
    fun sleepTimerStopsThePlaybackWhenItRunsOut() {
        // WorkManager as the app's start-up makes it, for this process
        val config = Configuration.Builder().build()
        // The delegate is set before the timer is chosen, so WorkManager.getInstance in the app
        // and in this test returns this same instance.
        WorkManagerImpl.setDelegate(WorkManagerImpl(Players.app, config, WorkManagerTaskExecutor(config.taskExecutor)))
        val screen = playFirstEpisode()
        screen.binding.menuButton.performClick()
        StubApp.idle(2)
        val sheet = screen.supportFragmentManager.findFragmentByTag("sleep-timer") as SleepTimerFragment
        click(sheet.requireView(), "15 minutes")
        click(sheet.requireView(), "OK")
        // Lookup by unique work name. single() fails unless exactly one request was enqueued.
        val work = WorkManager.getInstance(Players.app).getWorkInfosForUniqueWork(SleepTimerScheduler.WORK_NAME).get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        // a quarter of an hour later the worker asks the service to stop, then stops it. WorkManager
        // reads the wall clock, which Robolectric's clock does not move: the work is dated 16 minutes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16))
        // 16 minutes is more than the 15-minute choice, so the work is due with a minute to spare
        // once its start time is moved back by that much.
        val wm = WorkManagerImpl.getInstance(Players.app)
        thread {
            // WorkManager judges whether work is due from System.currentTimeMillis. Moving the
            // period start back therefore makes the delay count as elapsed, and
            // Schedulers.schedule hands the work to the schedulers again.
            wm.workDatabase.workSpecDao().setPeriodStartTime(work.single().id.toString(), System.currentTimeMillis() - Duration.ofMinutes(16).toMillis())
            Schedulers.schedule(wm.configuration, wm.workDatabase, wm.schedulers)
        }.join()
        StubApp.idle(3)
        // The worker's request arrives as a service start carrying the stop extra. Delivering it
        // pauses the player, and the extra idle lets the service stop itself.
        assertTrue(Players.deliverServiceStarts()!!.getBooleanExtra("playback-request-stop", false))
        assertFalse(Players.playback.player.playWhenReady)
        StubApp.idle(2)
        assertEquals(PlaybackServiceImpl::class.java.name, shadowOf(Players.app).nextStoppedService.component!!.className)
    }

    @Test
    fun bookmarksAreAddedListedJumpedToAndDeleted() {
        val details = reopenFromMiniPlayer()
        val sheet = details.supportFragmentManager.findFragmentByTag("podcast-bottom-sheet") as PodcastBottomSheet
        val view = sheet.requireView()

        // paused at 1.2 s, the listener bookmarks the place
        view.findViewById<View>(R.id.button_podcast_play_pause).performClick()
        StubApp.idle(2)
        assertFalse(Players.playback.player.playWhenReady)
        // The player is paused, so the position stays at 1200 ms while the test waits for the
        // report.
        Players.playback.player.seekTo(1200)
        // the bookmark takes the position the service reports about once a second
        StubApp.idleUntil { PlaybackPrefs.positionLive.value == 1200L }
        view.findViewById<ToggleButton>(R.id.toggle_podcast_bookmark).performClick()
        StubApp.idleUntil { bookmarks().isNotEmpty() }
        // The bookmark keeps the exact reported position and the active chapter.
        assertEquals(listOf(1200L to "ch-1"), bookmarks().map { it.position to it.episodeId })

        // the list, in the episode sheet's bookmark page
        view.findViewById<View>(R.id.image_podcast_bookmarks).performClick()
        StubApp.idle(3)
        // The bookmark page lives in the child fragment manager of one of the screen's fragments.
        // single() requires exactly one such page.
        val page = details.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<app.episode.EpisodesFragment>().single()
        page.binding!!.recyclerView.let { list ->
            assertTrue(StubApp.visibleTexts(list).toString(), StubApp.visibleTexts(list).containsAll(listOf("Part 1: The river")))
            // a tap jumps there
            Players.playback.player.seekTo(0)
            Players.tapRow(list, 0)
            assertEquals(1200L, Players.playback.player.currentPosition)
            // with the next chapter on, a tap starts the bookmark's chapter at its place
            view.findViewById<View>(R.id.button_podcast_skip_forward).performClick()
            StubApp.idle(3)
            Players.deliverServiceStarts()
            assertEquals("ch-2", PlaybackPrefs.getActiveEpisodeId(Players.app))
            // The listener is added before the tap, so the seek the service makes when it loads
            // ch-1 is the first one recorded.
            val seeks = mutableListOf<Long>()
            Players.playback.player.addListener(object : Player.Listener {
                override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
                }
            })
            Players.tapRow(list, 0)
            Players.deliverServiceStarts()
            assertEquals("ch-1", PlaybackPrefs.getActiveEpisodeId(Players.app))
            assertTrue(Players.playback.player.currentMediaItem!!.playbackProperties!!.uri.toString().endsWith("/ch-1.wav"))
            assertEquals(1200L, seeks.firstOrNull())
            // a long press deletes it
            list.getChildAt(0).performLongClick()
            StubApp.idle(3)
        }
        assertEquals(emptyList<Long>(), bookmarks().map { it.position })
    }

    @Test
    fun aBookmarkAtTheSameSecondOfAnotherChapterIsItsOwn() {
        val details = reopenFromMiniPlayer()
        val view = (details.supportFragmentManager.findFragmentByTag("podcast-bottom-sheet") as PodcastBottomSheet).requireView()
        val toggle = view.findViewById<ToggleButton>(R.id.toggle_podcast_bookmark)

        // chapter 1 is bookmarked at 1.2 s
        view.findViewById<View>(R.id.button_podcast_play_pause).performClick()
        StubApp.idle(2)
        Players.playback.player.seekTo(1200)
        StubApp.idleUntil { PlaybackPrefs.positionLive.value == 1200L }
        toggle.performClick()
        StubApp.idleUntil { bookmarks().isNotEmpty() }

        // at 1.2 s of chapter 2 the toggle still shows chapter 1's tap: a tap there takes off only
        // this chapter's place, and the next one bookmarks it beside chapter 1's
        view.findViewById<View>(R.id.button_podcast_skip_forward).performClick()
        StubApp.idle(3)
        Players.deliverServiceStarts()
        assertEquals("ch-2", PlaybackPrefs.getActiveEpisodeId(Players.app))
        // Going to 600 ms first changes positionLive, so the wait for 1200 ms can only end on a
        // report from chapter 2, not on chapter 1's stale 1200.
        Players.playback.player.seekTo(600)
        StubApp.idleUntil { PlaybackPrefs.positionLive.value == 600L }
        Players.playback.player.seekTo(1200)
        StubApp.idleUntil { PlaybackPrefs.positionLive.value == 1200L && toggle.isEnabled }
        assertTrue(toggle.isChecked)
        toggle.performClick()
        StubApp.idle(3)
        // Only one record is left after the tap, and it is chapter 1's. This shows the removal
        // matched on the chapter as well as the position.
        assertEquals(listOf(1200L to "ch-1"), bookmarks().map { it.position to it.episodeId })
        StubApp.idleUntil { toggle.isEnabled }
        toggle.performClick()
        StubApp.idleUntil { bookmarks().size == 2 }
        // Compared as a set, so the order the DAO lists the two records in does not matter.
        assertEquals(setOf(1200L to "ch-1", 1200L to "ch-2"), bookmarks().map { it.position to it.episodeId }.toSet())
    }
}
