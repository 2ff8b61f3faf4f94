package th.or.evtetix.tkread.details

import android.view.View
import android.widget.EditText
import app.content.model.ContentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import app.episodes.EpisodeAdapter
import th.or.evtetix.tkread.main.MainScreens
import th.or.evtetix.tkread.players.Players
import th.or.evtetix.tkread.testing.StubApp

/** Video details opened from search, with its related video, and rent and return; audiobook details and episodes with rent and its refusals. */
@RunWith(RobolectricTestRunner::class)
class MediaDetailsTest {

    @get:Rule
    val app = StubApp.Session()

    @Test
    fun videoDetailsRent() {
        MainScreens.signedInMember()
        // The video as a search finds it: its row opens the page with the search's item.
        val main = MainScreens.startMain()
        main.binding.bottomNavigation.findViewById<View>(R.id.menu_search)!!.performClick()
        StubApp.idle(3)
        main.findViewById<EditText>(R.id.search_input).setText("Rivers")
        main.findViewById<View>(R.id.search_btn).performClick()
        StubApp.idleUntil { MainScreens.find(main.window.decorView, "Videos") != null }
        MainScreens.click(main, "Rivers of the North")
        val screen = StubApp.follow(MainScreens.next(main)!!).last() as VideoDetailsActivity
        StubApp.idleUntil { MainScreens.find(screen.binding.relatedList, "Hills of Nan") != null }
        DetailsKit.dump(screen)
        assertEquals("Rivers of the North", screen.binding.titleText.text.toString())
        // Its related row: the category's other video.
        assertTrue(MainScreens.texts(screen).containsAll(listOf("Related videos", "Hills of Nan")))
        // A video of 8 chapters or fewer hides its "see all" row; the page's buttons stay on screen.
        assertTrue(screen.binding.rentButton.isShown)
        screen.binding.rentButton.performClick()
        StubApp.idle(3)
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        assertEquals("Rented", DetailsKit.serverView("video", "v-1").rentalStatus)
        // From the same page: the rent button now returns the video.
        screen.memberShelfVm.syncLicenses()
        StubApp.idleUntil { screen.binding.rentButton.text.toString() == "Return" }
        assertEquals("Return", screen.binding.rentButton.text.toString())
        assertTrue(screen.binding.rentButton.isShown)
        screen.binding.rentButton.performClick()
        StubApp.idle(1)
        DetailsKit.confirm()
        assertEquals("Rent", DetailsKit.serverView("video", "v-1").rentalStatus)
        // The related video's tap opens its page.
        MainScreens.click(screen, "Hills of Nan")
        val related = StubApp.follow(MainScreens.next(screen)!!).last() as VideoDetailsActivity
        assertEquals("Hills of Nan", related.binding.titleText.text.toString())
    }

    @Test
    fun audiobookDetailsEpisodesAndRent() {
        StubApp.signIn()
        val screen = DetailsKit.open(ContentModel(contentId = "a-1", contentType = "audioBook")) as PodcastDetailsActivity
        DetailsKit.dump(screen)
        assertEquals("The Clever Rabbit", screen.binding.title.text.toString())
        println("episodes: ${screen.binding.episodesRecycler.adapter?.itemCount}")
        assertTrue((screen.binding.episodesRecycler.adapter?.itemCount ?: 0) > 0)
        // An episode past the sample, not borrowed: its row's tap shows the server's refusal.
        val episodes = screen.binding.episodesRecycler.adapter as EpisodeAdapter
        val row = episodes.createViewHolder(screen.binding.episodesRecycler, 0)
        episodes.bindViewHolder(row, episodes.items.indexOfFirst { it.chapterUid == "ch-2" })
        row.itemView.performClick()
        StubApp.idle(3)
        assertEquals("Borrow The Clever Rabbit to listen to the whole book", ShadowToast.getTextOfLatestToast())
        screen.binding.rentButton.performClick()
        StubApp.idle(3)
        DetailsKit.confirm()
        DetailsKit.dump(screen)
        assertEquals("Rented", DetailsKit.serverView("audioBook", "a-1").rentalStatus)
        // napat takes the other copy; kanya, on this page, is refused and told so.
        StubApp.signIn("napat", "secret2")
        Players.rent("audioBook", "a-1")
        StubApp.signIn("kanya", "secret3")
        screen.binding.rentButton.performClick()
        StubApp.idle(3)
        DetailsKit.confirm()
        assertEquals("No copy of The Clever Rabbit is free; reserve it", ShadowToast.getTextOfLatestToast())
    }
}
