package th.or.evtetix.tkread.players

import android.media.AudioManager
import android.view.KeyEvent
import android.widget.SeekBar
import app.content.model.ContentModel
import app.episodes.PodcastBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.testing.StubApp

/** The volume bar of the player sheet moves the device's music volume, while an episode of "The Clever Rabbit" plays. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudiobookVolumeTest.MediaVolume::class])
class AudiobookVolumeTest {

    /** The device: one music volume, whichever context's AudioManager reads or sets it (Robolectric keeps one for each). */
    @Implements(AudioManager::class)
    class MediaVolume : ShadowAudioManager() {
        @Implementation
        override fun getStreamVolume(streamType: Int) = if (streamType == AudioManager.STREAM_MUSIC) music else super.getStreamVolume(streamType)

        @Implementation
        override fun setStreamVolume(streamType: Int, index: Int, flags: Int) =
            if (streamType == AudioManager.STREAM_MUSIC) music = index else super.setStreamVolume(streamType, index, flags)

        companion object { var music = 0 }
    }

    @get:Rule
    val app = StubApp.Session(reset = { Players.close() })

    @Before
    fun member() = Players.memberWithRabbit()

    @Test
    fun theVolumeBarShowsAndMovesTheMusicVolume() {
        val audio = Players.app.getSystemService(AudioManager::class.java)
        shadowOf(audio).setStreamMaxVolume(15)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        val screen = Players.openDetails(ContentModel(contentId = "a-1", contentType = "audioBook", title = "The Clever Rabbit")) as PodcastDetailsActivity
        Players.tapRow(screen.binding.episodesRecycler, 1)
        Players.deliverServiceStarts()

        // the mini player opens the player sheet of the episode
        val main = MainScreens.startMain()
        main.binding.miniPlayerLayout.performClick()
        val details = Players.launch(shadowOf(main).nextStartedActivity) as PodcastDetailsActivity
        val sheet = details.supportFragmentManager.findFragmentByTag("podcast-bottom-sheet") as PodcastBottomSheet
        val bar = sheet.requireView().findViewById<SeekBar>(R.id.seek_podcast_volume)
        assertEquals(15 to 7, bar.max to bar.progress)

        // the member moves the bar one key step up (5 of 15), and the volume follows it all the way
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        StubApp.idle(1)
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
