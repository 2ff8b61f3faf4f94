package th.or.evtetix.tkread.players

import app.content.model.ContentModel
import app.shelf.MemberShelfViewModel
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoViewHolder
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.testing.StubApp

/** A chapter's play button on "Rivers of the North" (chapters at 0 s and 1 s) seeks there, for a member who borrowed it. */
@RunWith(RobolectricTestRunner::class)
class VideoChapterTest {

    @get:Rule
    val app = StubApp.Session(reset = { Players.close() })

    @Before
    fun member() = MainScreens.signedInMember()

    /** Opens the video, then taps the play button of its second chapter; the positions the player was sent to. */
    private fun pickSecondChapter(): Pair<VideoDetailsActivity, List<Long>> {
        val screen = Players.openDetails(ContentModel(contentId = "v-1", contentType = "video", title = "Rivers of the North")) as VideoDetailsActivity
        val seeks = mutableListOf<Long>()
        screen.player!!.exoPlayer.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
            }
        })
        val list = screen.binding.chapterList.also { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }
        assertTrue(StubApp.visibleTexts(list).containsAll(listOf("The Ping", "The Nan")))
        (list.findViewHolderForAdapterPosition(1) as VideoViewHolder).binding.bookmarkButton.performClick()
        return screen to seeks
    }

    @Test
    fun aChapterPlaysFromItsStartOnlyWhenTheVideoIsBorrowed() {
        // not borrowed: the pick pauses the preview and goes nowhere
        pickSecondChapter().let { (screen, seeks) ->
            assertEquals(emptyList<Long>(), seeks)
            assertFalse(screen.player!!.exoPlayer.playWhenReady)
        }
        Players.close()

        Players.rent("video", "v-1")
        MemberShelfViewModel(Players.app).syncLicenses()
        StubApp.idle(3)
        pickSecondChapter().let { (screen, seeks) ->
            assertEquals(listOf(1000L), seeks)
            assertTrue(screen.player!!.exoPlayer.playWhenReady)
        }
    }
}
