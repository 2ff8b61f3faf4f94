/*
 * Exercises the video details screen end to end: a rented title streams, while one without a
 * rental plays only its preview. The screen, its player, the server's view count and watch
 * progress, and the saved player settings are checked. Each test signs a member in first and
 * closes the players afterwards, and helpers build the screen and read the server's record fresh
 * on each call. Play is driven by a ready state reported to the player listener, then a press of
 * the play button.
 */
package th.or.evtetix.tkread.players

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import app.content.model.ContentModel
import app.player.PlayerListener
import app.reader.createProgressApi
import app.shelf.MemberShelfViewModel
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.api.createStoreApi
import streamsettings.StreamSettingsSheet
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.testing.StubApp

/** Play (stream when rented, else the preview), watch progress and view count, player settings: "Rivers of the North". */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    @get:Rule
    val app = StubApp.Session()

    @Before
    fun signIn() {
        MainScreens.signedInMember()
    }

    @After
    fun closePlayers() {
        Players.close()
    }

    /**
     * The title's details screen is opened. The cast holds because content type "video" leads to
     * the video details activity.
     */
    private fun open() = Players.openDetails(ContentModel(contentId = "v-1", contentType = "video", title = "Rivers of the North", description = "The Ping and the Nan.")) as VideoDetailsActivity

    /**
     * The URI of the item loaded into the screen's player is what tells the stream and the preview
     * apart.
     */
    private fun uri(screen: VideoDetailsActivity) = screen.player!!.exoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString()

    /** Borrowed, and the shelf synced as the app syncs it after a rental. */
    private fun rented() {
        // The rental alone does not reach the screen. The licence sync and three idle rounds put
        // the licence on the shelf before any test opens the screen.
        Players.rent("video", "v-1")
        MemberShelfViewModel(Players.app).syncLicenses()
        StubApp.idle(3)
    }

    /**
     * This is a fresh server call each time, so view and watchProgress show what the screen has
     * reported so far.
     */
    private fun serverDetails() = runBlocking { createStoreApi().getVideoDetail("v-1").body()!!.data!!.contentData!! }

    @Test
    fun rentedVideoPlaysTheStreamCountsAViewAndResumesWhereItStopped() {
        rented()
        val screen = open()
        // A rented title loads the full media, and the rent button reads "Return".
        assertEquals(app.server.baseUrl() + "media/v-1/video.wav", uri(screen))
        assertEquals(View.VISIBLE, screen.binding.streamView.visibility)
        assertEquals("Return", screen.binding.rentButton.text.toString())

        // the device's player gets ready, the member presses play: a view is counted
        PlayerListener(screen.player!!).onPlaybackStateChanged(Player.STATE_READY)
        // The view is counted only after the ready state above, with play pressed and the main
        // looper idled.
        screen.binding.streamView.playButton!!.performClick()
        StubApp.idle(3)
        assertTrue(screen.player!!.exoPlayer.playWhenReady)
        assertEquals(1, serverDetails().view)

        // 1.5 s watched, the member leaves: the server keeps the second reached
        screen.player!!.exoPlayer.seekTo(1500)
        // The 1500 ms position is expected to reach the server as 1.0 s of progress.
        Players.leaveScreen(screen)
        assertEquals(1.0f, serverDetails().watchProgress!!.lastProgress)

        val again = open()
        // Reopening resumes from the kept whole second, so the player starts at 1000 ms rather
        // than 1500 ms.
        assertEquals(1000L, again.player!!.exoPlayer.currentPosition)
    }

    @Test
    fun withoutARentalOnlyThePreviewPlays() {
        val screen = open()
        // Without a rental, the preview media is loaded and the rent button stays visible.
        assertEquals(app.server.baseUrl() + "media/v-1/preview.wav", uri(screen))
        assertEquals(View.VISIBLE, screen.binding.rentButton.visibility)
        // the full stream is the server's to refuse
        assertEquals(403, runBlocking { createProgressApi().getProgress("video", "v-1", null) }.code())
    }

    @Test
    fun settingsApplyTheSavedSpeedPickAQualityAndASpeedAndGoFullscreen() {
        rented()
        // commit() writes synchronously, so the saved "1.5X" is in place before the screen reads
        // it on open.
        Players.app.getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE).edit()
            .putString("pref_stream_view-speed", "1.5X").commit()
        val screen = open()
        PlayerListener(screen.player!!).onPlaybackStateChanged(Player.STATE_READY)
        // The saved speed is expected to be applied once the player reports ready, as 1.5f.
        assertEquals(1.5f, screen.player!!.exoPlayer.playbackParameters.speed)

        screen.binding.streamView.settingsButton.performClick()
        StubApp.idle(2)
        val sheet = screen.supportFragmentManager.findFragmentByTag("stream-settings") as StreamSettingsSheet
        assertEquals(listOf("Auto"), StubApp.visibleTexts(sheet.requireView()))
        var row: View? = MainScreens.find(sheet.requireView(), "Auto")
        // A matched label may not take clicks itself, so the walk goes up through parents to the
        // first clickable row.
        while (!row!!.isClickable) row = row.parent as View
        row.performClick()
        StubApp.idle(2)
        // The quality picked is stored under the quality key as the row's label.
        assertEquals("Auto", Players.app.getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE).getString("pref_stream_view-quality", null))

        // under it, the speeds: a pick sets the player and is kept
        val speeds = screen.supportFragmentManager.findFragmentByTag("stream-speed") as streamsettings2.StreamSettingsSheet
        // The speed list is a separate sheet class, found by its own tag.
        row = MainScreens.find(speeds.requireView(), "0.5X")
        while (!row!!.isClickable) row = row.parent as View
        row.performClick()
        StubApp.idle(2)
        assertEquals(0.5f, screen.player!!.exoPlayer.playbackParameters.speed)
        assertEquals("0.5X", Players.app.getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE).getString("pref_stream_view-speed", null))

        screen.binding.streamView.fullscreenButton.performClick()
        // Fullscreen is shown by the activity asking for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
    }
}
