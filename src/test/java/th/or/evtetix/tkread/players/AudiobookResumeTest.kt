package th.or.evtetix.tkread.players

import android.content.Intent
import app.content.model.ContentModel
import app.episodes.PodcastEpisodeViewHolder
import com.google.android.exoplayer2.Player
import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase
import media.notification.PlayerNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.testing.StubApp
import kotlin.concurrent.thread

/**
 * An episode of "The Clever Rabbit" resumes where the member stopped. ExoPlayer really loads the
 * episode here and runs through its buffer at its own pace, then stops with an error: the test
 * reads the place the app stored and checks that the reopened player is sent there, not a place
 * on the player's clock.
 */
@RunWith(RobolectricTestRunner::class)
class AudiobookResumeTest {

    @get:Rule
    val app = StubApp.Session(reset = { Players.close() })

    @Before
    fun member() = Players.memberWithRabbit()

    private fun open() = Players.openDetails(ContentModel(contentId = "a-1", contentType = "audioBook", title = "The Clever Rabbit")) as PodcastDetailsActivity

    /** The listening the app reads back for an episode (the latest one stored). */
    private fun storedPosition(episode: String): Long {
        var position = -1L
        thread { position = MediaPlayerRoomDatabase.getInstance(Players.app).playlistDao.findByKey(episode)?.position ?: -1L }.join()
        return position
    }

    @Test
    fun anEpisodeResumesWhereTheMemberStopped() {
        Players.tapRow(open().binding.episodesRecycler, 1)
        Players.deliverServiceStarts()

        // ten minutes in, the member pauses from the notification; the player reports it stopped
        // playing and the app stores the place
        Players.playback.player.seekTo(600_000)
        Players.app.sendBroadcast(Intent(PlayerNotifier.ACTION_PAUSE).setPackage(Players.app.packageName))
        StubApp.idle(1)
        Players.report(playing = false)
        val stored = storedPosition("ch-1")
        assertTrue("stored $stored", stored in 600_000L..605_000L)
        Players.close()

        // back on the audiobook: the episode's row shows the progress, a tap plays it from there
        val screen = open()
        val list = screen.binding.episodesRecycler.also { it.scrollToPosition(1); it.measure(0, 0); it.layout(0, 0, 1080, 4000) }
        StubApp.idle(1)
        val row = list.findViewHolderForAdapterPosition(1) as PodcastEpisodeViewHolder
        assertEquals((stored * 100 / 1_200_000).toInt(), row.binding.progressBar.progress)
        val seeks = mutableListOf<Long>()
        Players.tapRow(screen.binding.episodesRecycler, 1)
        Players.deliverServiceStarts { service ->
            service.player.addListener(object : Player.Listener {
                override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
                }
            })
        }
        assertEquals(stored, seeks.firstOrNull())
        assertTrue(Players.playback.player.currentPosition >= stored)
    }
}
