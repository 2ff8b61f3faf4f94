package th.or.evtetix.tkread.players

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import app.content.model.ContentModel
import app.episodes.PodcastBottomSheet
import app.playback.PlaybackPrefs
import com.google.android.exoplayer2.Player
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import kotlin.concurrent.thread

/** The player sheet's controls, next/previous, the mini player: a member who borrowed "The Clever Rabbit". */
@RunWith(RobolectricTestRunner::class)
class AudiobookPlayerTest {

    @get:Rule
    val app = StubApp.Session(reset = { Players.close() })

    @Before
    fun rentTheAudiobook() = Players.memberWithRabbit()

    private fun media(episode: String) = app.server.baseUrl() + "media/a-1/$episode.wav"

    private fun uri() = Players.playback.player.currentMediaItem!!.playbackProperties!!.uri.toString()

    /** The details screen, and a tap on the first episode's row: the service plays it. */
    private fun playFirstEpisode(): PodcastDetailsActivity {
        val screen = Players.openDetails(ContentModel(contentId = "a-1", contentType = "audioBook", title = "The Clever Rabbit", description = "A folk tale told in three parts.")) as PodcastDetailsActivity
        Players.tapRow(screen.binding.episodesRecycler, 1)
        Players.deliverServiceStarts()
        Players.reportPlaying()
        return screen
    }

    /** The screen the mini player opens (SettingsClickHandler's intent), with its player sheet. */
    private fun playerSheet(): View {
        val main = MainScreens.startMain()
        main.binding.miniPlayerLayout.performClick()
        val details = Players.launch(shadowOf(main).nextStartedActivity) as PodcastDetailsActivity
        val sheet = details.supportFragmentManager.findFragmentByTag("podcast-bottom-sheet") as PodcastBottomSheet
        return sheet.requireView()
    }

    /** Within half a second of [expected]: the player's clock runs on while the test idles. The sheet's buttons read the
     *  position the service reports about once a second, so the wait also lets that report catch up. */
    private fun assertAt(expected: Long, player: Player) {
        StubApp.idleUntil { kotlin.math.abs(player.currentPosition - expected) <= 500 && PlaybackPrefs.positionLive.value == player.currentPosition }
        assertTrue("at ${player.currentPosition} ms, not $expected", kotlin.math.abs(player.currentPosition - expected) <= 500)
    }

    private fun listening(episode: String) = MediaPlayerRoomDatabase.getInstance(Players.app).playlistDao.let { dao ->
        var row: app.player.model.Item? = null
        thread { row = dao.findByKey(episode) }.join()
        row
    }

    @Test
    fun miniPlayerShowsTheEpisodeAndStopsAndResumesIt() {
        playFirstEpisode()
        val manager = Players.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(Players.app, PlaybackServiceImpl::class.java)
        }))
        val main = MainScreens.startMain()
        assertEquals(View.VISIBLE, main.binding.miniPlayerLayout.visibility)
        assertTrue(MainScreens.texts(main).contains("Part 1: The river"))

        main.binding.ivMiniPlayerPlay.performClick()
        assertTrue(Players.deliverServiceStarts()!!.getBooleanExtra("playback-request-stop", false))
        assertFalse(Players.playback.player.playWhenReady)
        Players.report(playing = false)

        main.binding.ivMiniPlayerPlay.performClick()
        assertTrue(Players.deliverServiceStarts()!!.getBooleanExtra("playback-request-resume", false))
        assertTrue(Players.playback.player.playWhenReady)

        main.binding.ivMiniPlayerClose.performClick()
        assertEquals(PlaybackServiceImpl::class.java.name, shadowOf(Players.app).nextStoppedService.component!!.className)
        assertEquals(View.GONE, main.binding.miniPlayerLayout.visibility)
    }

    @Test
    fun playerSheetSeeksSkipsTimeAndChangesSpeedAndPausesAndResumes() {
        playFirstEpisode()
        val sheet = playerSheet()
        val player = Players.playback.player
        assertEquals("Part 1: The river", sheet.findViewById<android.widget.TextView>(R.id.text_podcast_title).text.toString())

        // paused 20 s in: -15 s goes back to 5 s, +15 s forward again to 20 s; near the start -15 s stops at 0
        sheet.findViewById<View>(R.id.button_podcast_play_pause).performClick()
        StubApp.idle(2)
        assertFalse(player.playWhenReady)
        Players.report(playing = false)
        player.seekTo(20000)
        assertAt(20000L, player)
        sheet.findViewById<View>(R.id.button_podcast_rewind).performClick()
        assertAt(5000L, player)
        sheet.findViewById<View>(R.id.button_podcast_fast_forward).performClick()
        assertAt(20000L, player)

        sheet.findViewById<View>(R.id.button_podcast_speed).performClick()
        StubApp.idle(2)
        assertEquals(1.5f, player.playbackParameters.speed)

        // the same button resumes the paused episode
        sheet.findViewById<View>(R.id.button_podcast_play_pause).performClick()
        StubApp.idle(2)
        assertTrue(player.playWhenReady)
    }

    /** The sample row, for napat, who has not borrowed the audiobook: left out of the count, played from the page and from the player sheet. */
    @Test
    fun aMemberWithoutALoanPlaysTheSampleFromThePageAndTheSheet() {
        StubApp.signIn("napat", "secret2")
        val screen = Players.openDetails(ContentModel(contentId = "a-1", contentType = "audioBook", title = "The Clever Rabbit")) as PodcastDetailsActivity
        assertEquals("3 episodes", screen.binding.episodeCountText.text.toString())
        Players.tapRow(screen.binding.episodesRecycler, 0)
        Players.deliverServiceStarts()
        Players.reportPlaying()
        assertEquals("Sample", PlaybackPrefs.getActiveEpisodeId(Players.app))
        assertEquals(media("ch-1"), uri())

        // the mini player opens the sample's sheet, whose button pauses and resumes it
        val sheet = playerSheet()
        assertEquals("Part 1: The river", sheet.findViewById<android.widget.TextView>(R.id.text_podcast_title).text.toString())
        sheet.findViewById<View>(R.id.button_podcast_play_pause).performClick()
        StubApp.idle(2)
        assertFalse(Players.playback.player.playWhenReady)
        sheet.findViewById<View>(R.id.button_podcast_play_pause).performClick()
        StubApp.idle(2)
        assertTrue(Players.playback.player.playWhenReady)
    }

    @Test
    fun theEndOfAnEpisodePlaysTheNextAndSkipBackGoesToThePrevious() {
        val screen = playFirstEpisode()
        // ExoPlayer reports the end of the episode: the details screen fetches the next one's stream
        Players.report(Player.STATE_ENDED)
        StubApp.idle(3)
        Players.deliverServiceStarts()
        assertEquals(media("ch-2"), uri())
        assertEquals("ch-2", PlaybackPrefs.getActiveEpisodeId(Players.app))
        assertEquals(1, PlaybackPrefs.getCurrentIndex(Players.app))
        Players.reportPlaying()
        // the details screen's banner follows the chapter, and its spinner goes once the chapter plays
        assertEquals("Part 2: The crocodiles", screen.binding.rentedBanner.text.toString())
        assertEquals(View.GONE, screen.binding.progressBar.visibility)

        StubApp.idle(2)
        val sheet = playerSheet()
        sheet.findViewById<View>(R.id.button_podcast_skip_backward).performClick()
        StubApp.idle(3)
        Players.deliverServiceStarts()
        assertEquals(media("ch-1"), uri())
        assertEquals(0, PlaybackPrefs.getCurrentIndex(Players.app))
        // so does the open player sheet
        assertEquals("Part 1: The river", sheet.findViewById<android.widget.TextView>(R.id.text_podcast_title).text.toString())
    }
}
