package th.or.evtetix.tkread.features.library.details.podcast

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.callbacks.FilterClickListener
import app.callbacks.ToggleClickListener
import app.category.CategoryViewModel
import app.category.CategoryViewModelFactory
import app.content.model.ContentItem
import app.content.model.ContentModel
import app.contributor.ContentContributor
import app.episode.BookmarkListener
import app.episodes.EpisodeAdapter
import app.episodes.EpisodeSheetDialog
import app.episodes.PlaybackController
import app.episodes.PodcastBottomSheet
import app.episodes.PodcastDetailsHandler
import app.extensions.openContentList
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import app.image.fromHtml
import app.image.getParcelableSafe
import app.image.loadImage
import app.image.showToast
import app.library.details.ContentIdCallback
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory
import app.listeners.ActivityStateHandler4
import app.model2.BookingContentResponse
import app.player.model.ItemListener
import app.pdf.BookmarkOrDescriptionClickListener
import app.playback.PlaybackPrefs
import app.podcast.details.FollowStateHandler
import app.podcast.details.JumpToBookmarkCoroutine
import app.podcast.details.deleteBookmark
import app.podcast.details.AutoNextToggleHandler
import app.podcast.details.PlayNextHandler
import app.podcast.details.PlaybackLauncher
import app.podcast.details.PodcastDetailsViewModel
import app.podcast.details.PodcastDetailsViewModelFactory
import app.podcast.details.PodcastResponseHandler
import app.podcast.details.RentalPeriodCoroutine
import app.podcast.details.ScrollProgressHandler
import app.podcast.details.StreamPathCoroutine
import app.podcast.details.SubscribeClickListener
import app.podcast.details.UrlSelectedHandler
import app.reader.TaggedClickListener
import app.refresh.Refreshable
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import app.sleeptimer.SleepTimerFragment
import app.sleeptimer.SleepTimerScheduler
import app.ui.menu.MenuAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.ContentListActivity

/**
 * Audiobook ("podcast") details screen: cover, contributors, rental state, the episode list and
 * the player sheet. Written from its callers (app/podcast/details, app/episode*, the playback
 * service and the main screen); the rental and sample gates run in those helpers and on the server.
 */
class PodcastDetailsActivity : BaseActivity(), EpisodeAdapter.EpisodeListener,
    PodcastBottomSheet.EpisodeEventListener, SleepTimerFragment.SleepTimerListener, BookmarkListener,
    MenuAdapter.OnItemClickListener, ContentIdCallback {

    /** Views of R.layout.activity_podcast_details that the screen and its helpers use. */
    class PodcastDetailsBinding(@JvmField val root: ViewGroup) {
        private fun <T : View> child(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        val swipeRefreshLayout: SwipeRefreshLayout = child(R.id.swipeRefreshLayout)
        val episodeList: NestedScrollView = child(R.id.episodeList)
        val coverImage: ImageView = child(R.id.coverImage)
        val title: TextView = child(R.id.title)
        val rentalStatusText: TextView = child(R.id.rentalStatusText)
        val rentButton: Button = child(R.id.rentButton)
        val playButton: Button = child(R.id.playButton)
        val rentedBanner: TextView = child(R.id.rentedBanner)
        val contributorsRecycler: RecyclerView = child(R.id.contributorsRecycler)
        val episodesLabel: TextView = child(R.id.episodesLabel)
        val episodeCountText: TextView = child(R.id.episodeCountText)
        val sortHeader: LinearLayout = child(R.id.sortHeader)
        val sortTitle: TextView = child(R.id.sortTitle)
        val sortLayout: LinearLayout = child(R.id.sortLayout)
        val sortSpinner: Spinner = child(R.id.sortSpinner)
        val episodesRecycler: RecyclerView = child(R.id.episodesRecycler)
        val seeAllLayout: LinearLayout = child(R.id.seeAllLayout)
        val seeAllText: TextView = child(R.id.seeAllText)
        val relatedRecycler: RecyclerView = child(R.id.relatedRecycler)
        val progressBar: ProgressBar = child(R.id.progressBar)
        val episodeRecycler: RecyclerView get() = episodesRecycler
        val rvEpisodes: RecyclerView get() = episodesRecycler
        val header: LinearLayout = child(R.id.header)
        val seekBar: SeekBar = child(R.id.seekBar)
        val headerBackground: LinearLayout get() = header
        val titleText: TextView get() = title
        val subtitleText: TextView get() = rentalStatusText
        /** The description, three lines until "read more" (BookmarkOrDescriptionClickListener variant 1). */
        @JvmField
        val descriptionText: TextView = child(R.id.descriptionText)
        /** The read more / show less label under the description. */
        @JvmField
        val toggleText: TextView = child(R.id.toggleText)
        /** The screen's scroll view, scrolled back up after the description collapses. */
        @JvmField
        val stateView: NestedScrollView = episodeList
        val menuButton: Button = child(R.id.menuButton)
        val listButton: Button = child(R.id.listButton)
    }

    lateinit var binding: PodcastDetailsBinding
    lateinit var podcastDetailsVm: PodcastDetailsViewModel
    lateinit var memberShelfVm: MemberShelfViewModel
    lateinit var libraryVm: LibraryViewModel
    lateinit var categoryVm: CategoryViewModel
    lateinit var followingVm: FollowingViewModel

    @JvmField
    var content: ContentModel? = null

    @JvmField
    var episodeListVm: EpisodeSheetDialog? = null
    var bottomSheet: PodcastBottomSheet? = null
    var relatedAdapter: EpisodeAdapter? = null
    val episodeAdapter: EpisodeAdapter? get() = relatedAdapter

    /** Reloads the screen's details (DismissOrRefreshListener, the retry of a failed load). */
    @JvmField
    val viewModel: Refreshable = object : Refreshable {
        override fun refresh() = loadDetails()
    }

    /** Set once the near-expiry notice was shown for this screen. */
    var loaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PodcastDetailsBinding(layoutInflater.inflate(R.layout.activity_podcast_details, null, false) as ViewGroup)
        setContentView(binding.root)

        content = intent.extras?.getParcelableSafe<ContentModel>("key-content-details")
        val resumeId = intent.getStringExtra("podcast-resume-id")

        podcastDetailsVm = ViewModelProvider(this, PodcastDetailsViewModelFactory()).get(PodcastDetailsViewModel::class.java)
        memberShelfVm = ViewModelProvider(this, MemberShelfViewModelFactory(application)).get(MemberShelfViewModel::class.java)
        libraryVm = ViewModelProvider(this, ViewModelFactory()).get(LibraryViewModel::class.java)
        categoryVm = ViewModelProvider(this, CategoryViewModelFactory()).get(CategoryViewModel::class.java)
        followingVm = ViewModelProvider(this, FollowingViewModelFactory()).get(FollowingViewModel::class.java)

        podcastDetailsVm.podcastDetails.observe(this, PlaybackLauncher.FunctionObserver(PodcastDetailsHandler(2, this)))
        podcastDetailsVm.isLoading.observe(this) { if (it == true) showProgress() else hideProgress() }
        podcastDetailsVm.progress.observe(this, PlaybackLauncher.FunctionObserver(ScrollProgressHandler(this) as (Any?) -> Unit))
        podcastDetailsVm.bookmarked.observe(this) { FollowStateHandler(this, podcastDetailsVm).invoke(it == true) }
        podcastDetailsVm.message.observe(this) { message -> if (message != null) showToast(this, message) }
        // Refusals of an episode's stream and of a rent are shown the same way.
        podcastDetailsVm.statusResponse.observe(this) { it.message?.let { message -> showToast(this, message) } }
        podcastDetailsVm.sessionResult.observe(this) { if (it.isSuccess != true) it.message?.let { message -> showToast(this, message) } }
        // The player sheet's skip buttons and the end of an episode post these for this screen.
        PlaybackPrefs.loadingNextFile.observe(this) { PlayNextHandler(applicationContext).invoke(it) }
        // A chapter change (skip, the end of an episode) moves the banner, the sheet and the episode rows.
        PlaybackPrefs.activeEpisodeIdLive.observe(this) { ActivityStateHandler4(this).invoke(it) }
        // The spinner the chapter change shows goes once the chapter plays (not while the details load).
        PlaybackPrefs.playingLive.observe(this) { if (it == true && podcastDetailsVm.isLoading.value != true) setEpisodeLoading(false) }
        PlaybackController.skipBackwardLive.observe(this) { if (it == true) { AutoNextToggleHandler(applicationContext).invoke(it); PlaybackController.skipBackwardLive.value = false } }
        // The mini player opens this screen with the player sheet of the active episode (or of the sample row).
        if (intent.getBooleanExtra("auto-open-bottome-sheet", false)) podcastDetailsVm.podcastDetails.observe(this) {
            (PlaybackLauncher.playlist + listOfNotNull(content?.sampleChapter)).firstOrNull { it.chapterUid == PlaybackPrefs.getActiveEpisodeId(this) }?.let { if (bottomSheet == null) onEpisodeAction(it) }
        }

        binding.swipeRefreshLayout.setOnRefreshListener { loadDetails() }
        binding.rentButton.setOnClickListener { rent() }
        binding.playButton.setOnClickListener(SubscribeClickListener(this, PlaybackPrefs.isPlayingPref(this)))
        binding.toggleText.setOnClickListener(BookmarkOrDescriptionClickListener(this, 1))
        binding.menuButton.setOnClickListener(FilterClickListener(3, this))
        binding.listButton.setOnClickListener(ToggleClickListener(4, this))

        if (content == null && resumeId != null) {
            onContentIdReceived(resumeId)
        } else {
            bindContent()
            loadDetails()
        }
    }

    private fun loadDetails() {
        podcastDetailsVm.getPodcastDetails(content?.contentId)
    }

    override fun onContentIdReceived(contentId: String?) {
        podcastDetailsVm.getPodcastDetails(contentId ?: return)
    }

    /** Shows the content already held; the episode rows are bound by PodcastDetailsHandler. */
    fun bindContent() {
        val content = content ?: return
        binding.title.text = content.title ?: ""
        content.coverImage?.let { binding.coverImage.loadImage(it) }
        binding.descriptionText.text = (content.description ?: "").fromHtml()
        bindShelfState(content)
    }

    fun bindShelfState(content: ContentModel) {
        binding.rentalStatusText.text = content.rentalStatus ?: ""
        setPrimaryButton(PlaybackPrefs.isPlayingPref(this) && PlaybackPrefs.getActiveContentId(this) == content.contentId)
    }

    /** Rent goes through the server's rental period and the confirm dialog (PodcastResponseHandler). */
    private fun rent() {
        val book = content ?: return
        val contentId = book.contentId ?: return
        val handler = PodcastResponseHandler(book, this, contentId, book)
        podcastDetailsVm.viewModelScope.launch(Dispatchers.IO) {
            RentalPeriodCoroutine(contentId, book.contentType ?: "", podcastDetailsVm, handler).run()
        }
    }

    fun setPrimaryButton(playing: Boolean) {
        binding.playButton.text = getString(if (playing) R.string.podcast_pause else R.string.podcast_play)
        binding.playButton.setOnClickListener(SubscribeClickListener(this, playing))
    }

    fun setEpisodeLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun refreshEpisodeStates() {
        relatedAdapter?.selectedId = PlaybackPrefs.getActiveEpisodeId(this)
        relatedAdapter?.notifyDataSetChanged()
    }

    fun showRentedBanner() {
        binding.rentedBanner.visibility = View.VISIBLE
    }

    /** The banner names the episode that is playing. */
    fun showRentedBanner(episode: ContentItem) {
        binding.rentedBanner.text = episode.title
        showRentedBanner()
    }

    fun hideRentedBanner() {
        binding.rentedBanner.visibility = View.GONE
    }

    fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /** The sleep-timer choices; the pick comes back in onSleepTimerSelected. */
    fun onMenuButtonClick() {
        SleepTimerFragment().show(supportFragmentManager, "sleep-timer")
    }

    /** The full episode list sheet, built as the "see all" click builds it (TaggedClickListener). */
    fun onListButtonClick() {
        TaggedClickListener(2, this).onClick(binding.listButton)
    }

    /** Stops a playing episode, or resumes the one that is active. */
    fun togglePlayback() {
        val playing = PlaybackPrefs.isPlayingPref(this)
        PlaybackLauncher.playlist.firstOrNull { it.chapterUid == PlaybackPrefs.getActiveEpisodeId(this) }
            ?.let { if (!playing) onEpisodeSelected(it) }
        setPrimaryButton(!playing)
    }

    /** Plays the saved (active) episode of this audiobook, else its first playable one. */
    fun playSavedEpisode() {
        val activeId = PlaybackPrefs.getActiveEpisodeId(this)
        val episode = PlaybackLauncher.playlist.firstOrNull { it.chapterUid == activeId }
            ?: content?.sampleChapter ?: PlaybackLauncher.playlist.firstOrNull()
        episode?.let { onEpisodeSelected(it) }
    }

    /** Fetches the episode's stream path (the server checks the licence), then plays it. */
    override fun onEpisodeSelected(episode: ContentItem) {
        val podcastId = content?.contentId ?: return
        val episodeId = episode.chapterUid ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            StreamPathCoroutine(podcastId, episodeId, podcastDetailsVm, UrlSelectedHandler(episode, this@PodcastDetailsActivity)).invokeSuspend()
        }
    }

    fun startPlayback(episode: ContentItem, position: Long = -1L) {
        val contentId = content?.contentId ?: return
        PlaybackLauncher.startPlayback(this, episode.url ?: return, contentId, episode, position)
        setPrimaryButton(true)
        refreshEpisodeStates()
    }

    override fun onEpisodeAction(episode: ContentItem) {
        val sheet = PodcastBottomSheet(episode)
        bottomSheet = sheet
        sheet.show(supportFragmentManager, "podcast-bottom-sheet")
    }

    override fun onEpisodeClick(episode: ContentItem) = onEpisodeSelected(episode)

    override fun onEpisodeMenu(episode: ContentItem) = onEpisodeAction(episode)

    override fun onEpisodeListClosed() {
        episodeListVm = null
    }

    override fun onEpisodeSelected2(episode: ContentItem) = onEpisodeSelected(episode)

    override fun onPlayEpisode(episode: ContentItem) = onEpisodeSelected(episode)

    /** A long press on a bookmark row deletes that bookmark. */
    override fun onBookmarkSaved(episodeName: String, name: String, item: ItemListener) {
        lifecycleScope.launch(Dispatchers.IO) {
            deleteBookmark(item)
            content?.contentId?.let { podcastDetailsVm.listBookmarks(it) }
        }
    }

    /** A tap on a bookmark row jumps to its position; a bookmark of another chapter starts that chapter there. */
    override fun onBookmarkRemoved(itemListener: ItemListener) {
        val chapter = PlaybackLauncher.playlist.firstOrNull { it.chapterUid == itemListener.episodeId && it.chapterUid != PlaybackPrefs.getActiveEpisodeId(this) }
        lifecycleScope.launch(Dispatchers.IO) {
            if (chapter == null) JumpToBookmarkCoroutine(itemListener).invokeSuspend()
            else StreamPathCoroutine(content?.contentId ?: return@launch, chapter.chapterUid ?: return@launch, podcastDetailsVm, UrlSelectedHandler(chapter, this@PodcastDetailsActivity, itemListener.position)).invokeSuspend()
        }
    }

    override fun onDismissRequested() {
        bottomSheet?.dismiss()
    }

    /** Schedules (or, for -1, cancels) the sleep timer, then closes the sheet. */
    override fun onSleepTimerSelected(index: Int) {
        SleepTimerScheduler.schedule(this, index)
        onDismissRequested()
    }

    /** A contributor opens the content list of that writer or publisher, as on the video screen. */
    override fun onItemClick(item: ContentContributor) {
        val searchField = if (ContentListActivity.writerRoles.contains(item.role)) "WriterName" else "PublisherName"
        openContentList(item.contributorName ?: "", searchField, publisherUid = item.contributorId, contentType = content?.contentType, writerUid = item.contributorId)
    }

    companion object {
        /** Content id of an audiobook to reopen from the main screen (mini player, notification). */
        @JvmField
        var pendingResumeId: String? = null

        @JvmStatic
        fun showProgress(activity: PodcastDetailsActivity) = activity.showProgress()

        @JvmStatic
        fun updateTitleViews(activity: PodcastDetailsActivity, response: BookingContentResponse?) {
            activity.content?.let { activity.bindShelfState(it) }
            activity.podcastDetailsVm.getPodcastDetails(activity.content?.contentId)
        }

        @JvmStatic
        fun updateSectionIcon(activity: PodcastDetailsActivity, active: Boolean) {
            if (active) activity.showRentedBanner() else activity.hideRentedBanner()
        }
    }
}

/** The episode's file URL: UrlSelectedHandler stores the chosen URL in content before playback. */
private val ContentItem.url: String? get() = content
