/*
 * Shows the details screen for one video and plays either its preview or its rented stream.
 * onCreate builds the view binding by hand, reads the ContentModel from the start intent, wires
 * five view models whose LiveData observers call back into this activity, and asks for the video
 * details by id before binding the content once. updateHeader and the handlers rebind through
 * bindContent whenever booking or licence state changes. The StreamPlayer (an ExoPlayer wrapper)
 * is created in onResume and released in onPause when finishing or in onDestroy, so bindContent
 * can only prepare a stream once a player exists. Rent, book, return, waiting-list and favourite
 * actions log an analytics event and pass an action object to a confirmation dialog.
 */
package th.or.evtetix.tkread.features.library.details.video

import th.or.evtetix.tkread.R
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.category.CategoryViewModel
import app.category.CategoryViewModelFactory
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.melnetec.mediaplayer.stream.StreamPlayer
import com.melnetec.mediaplayer.stream.StreamView
import com.nex3z.flowlayout.FlowLayout
import app.contributor.ContentContributor
import databinding.VideoDetailsBinding
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import app.library.details.ContentIdCallback
import app.library.details.incrementViewCounter
import app.library.details.setPlayWhenReady
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.CategoryLoadHandler
import detailsactions.CategoryUpdateHandler
import app.listeners.DescriptionBottomSheet
import app.listeners.DetailsRentAction
import app.listeners.DetailsResponseHandler
import detailsactions.DetailsResultCallback
import app.listeners.DetailsResultHandler
import app.listeners.EmptyClickListener
import detailsactions.ExtraActionClickListener
import app.listeners.FollowPopupHandler
import app.listeners.FollowingClickListener
import detailsactions.InsetsScrollListener
import app.listeners.InsetsTopListener
import app.listeners.LibraryAddAction
import detailsactions.LibraryStateHandler
import app.listeners.LibraryUpdateAction
import app.listeners.LinkClickListener
import app.listeners.ListResultHandler
import app.listeners.MemberShelfAction
import app.listeners.MemberShelfHandler
import app.listeners.PlaybackCallbackHandler
import app.listeners.PlayerClickListener
import app.listeners.ReadMoreClickListener
import app.listeners.RentalResponseHandler
import app.listeners.SubcategoryLoadHandler
import app.listeners.SwitchClickListener
import app.ui.helpers.AppDialogs
import app.ui.helpers.RentalButtonStyler
import model.ContributorRole
import app.image.getParcelableSafe
import app.image.loadImage
import app.image.isEllipsized
import app.image.fromHtml
import app.image.parseColorOrNull
import app.image.showToast
import app.image.setStatusBarColor
import app.image.showSystemBars
import app.image.hideSystemBars
import app.image.formatBuddhistDate
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory
import app.ui.menu.MenuAdapter
import app.content.model.ContentItem
import app.content.model.ContentModel
import app.content.model.contentIds
import app.extensions.applyNavigation
import app.extensions.bindTitleViews
import app.extensions.runInBackground
import app.extensions.addFavourite
import app.extensions.openContentList
import app.extensions.openContentDetails
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.WaitingListJoinAction
import app.preferences.AppPreferences
import reviews.ReviewSummary
import app.model.SectionItem
import app.files.ReviewPrefs
import app.shelf.MemberShelfViewModel
import app.shelf.PostWatchingData
import app.shelf.MemberShelfViewModelFactory
import app.library.details2.bindReturnButton
import app.library.details2.bindTags
import th.or.evtetix.tkread.features.main.ContentListActivity
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Acts as the ContentIdCallback, the contributor menu's click listener and the video list
 * adapter's action listener, so the adapters and the observers created in onCreate call straight
 * back into these methods.
 */
class VideoDetailsActivity : BaseActivity(), ContentIdCallback, MenuAdapter.OnItemClickListener, VideoListAdapter.ItemActionListener {

    /**
     * The lateinit view models and the binding are all assigned in onCreate; touching one before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var memberShelfVm: MemberShelfViewModel
    lateinit var followingVm: FollowingViewModel
    lateinit var reviewVm: CategoryViewModel
    lateinit var detailsVm: ContentDetailsViewModel
    lateinit var playbackVm: LibraryViewModel
    lateinit var videoDetailsAdapterChapter: VideoListAdapter
    lateinit var binding: VideoDetailsBinding
    /**
     * Playback state captured when the player is released. onResume hands it back through
     * restorePosition and setPlayWhenReady when it builds a new player. Position is in
     * milliseconds.
     */
    var resumePosition: Long = 0L
    var resumeWindow: Int = 0
    var resumePlayWhenReady: Boolean = false
    /**
     * Null until onResume builds a player, and null again after onPause while finishing or after
     * onDestroy. Every use goes through a null check or a safe call.
     */
    @JvmField
    var player: StreamPlayer? = null
    @JvmField
    var content: ContentModel? = null
    /**
     * Portrait height of the player container in pixels, worked out in onCreate and restored by
     * onConfigurationChanged when leaving landscape.
     */
    var coverHeight: Int = 0
    @JvmField
    var analytics: FirebaseAnalytics? = null
    var shouldRefresh: Boolean = false
    /**
     * Registered while the activity is being constructed, because AndroidX only allows result
     * launchers to be registered before the activity is started. onItemLongClicked opens other
     * videos through it.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DetailsResultCallback(0, this)
    )

    /**
     * Logs rent_click before checking the rental switch, so the event is logged even when renting
     * is disabled; with a null content the bundle carries a null content_type.
     */
    override fun onItemActionSelected(content: ContentModel?, action: RentedRefreshAction?) {
        val bundle = Bundle()
        bundle.putString("content_type", content?.contentType)
        analytics?.logEvent("rent_click", bundle)
        if (AppPreferences.isRentalDisabled()) {
            showToast(msgStringResource = R.string.rental_disabled_message)
            return
        }
        // Without content or an id nothing more happens. A missing type is sent as "video" to the
        // rental-period request, and RentalResponseHandler receives that answer.
        if (content != null) {
            val id = content.contentId
            if (id != null) {
                val contentType = content.contentType ?: "video"
                detailsVm.getRentalPeriod(contentType, id, RentalResponseHandler(content, this, contentType, content))
            }
        }
    }

    /**
     * Despite the name, this asks the user to confirm a return. It logs return_click, uses an
     * empty title when none is set and hands MemberShelfAction to the dialog.
     */
    override fun onItemFavoriteToggled(content: ContentModel?) {
        if (content != null) {
            val bundle = Bundle()
            bundle.putString("content_type", content.contentType)
            analytics?.logEvent("return_click", bundle)
            AppDialogs.confirmReturn(this, content.title ?: "", getString(R.string.type_video), MemberShelfAction(content, this))
        }
    }

    /**
     * Unlike the rent handler, the rental switch is checked before logging, so no book_click event
     * is sent while rental is disabled.
     */
    override fun onItemDetailsRequested(content: ContentModel?, action: LicenseBookingAction?) {
        if (AppPreferences.isRentalDisabled()) {
            showToast(msgStringResource = R.string.rental_disabled_message)
            return
        }
        if (content != null && content.contentId != null) {
            val title = content.title ?: "-"
            val contentType = content.contentType ?: "video"
            val bundle = Bundle().apply {
                putString("content_type", contentType)
            }
            analytics?.logEvent("book_click", bundle)
            AppDialogs.confirmBooking(this, title, LibraryAddAction(this, contentType, content, action))
        }
    }

    /**
     * Chooses the search field for the content list from the contributor's role. Roles in
     * writerRoles search "WriterName", "language" searches with no field, and anything else,
     * including the "Channel" entry that bindContent appends, searches "PublisherName".
     */
    override fun onItemClick(contributor: ContentContributor) {
        val type = contributor.role
        val searchField: String? = if (ContentListActivity.writerRoles.contains(type)) {
            "WriterName"
        } else if (type == "language") {
            null
        } else {
            "PublisherName"
        }
        val name = contributor.contributorName ?: ""
        val relatedContentType = content?.contentType
        // The contributor id is passed as both publisherUid and writerUid, so the list screen
        // receives it whichever field it searches.
        openContentList(name, searchField, publisherUid = contributor.contributorId, contentType = relatedContentType, writerUid = contributor.contributorId)
    }

    /**
     * Despite the name, this only opens a description bottom sheet, and only when the item has a
     * non-empty description. The whole item is passed as a Parcelable under "video-description".
     */
    override fun onRemoveRequested(item: ContentItem) {
        val description = item.getDescription()
        if (description != null && description.length != 0) {
            val sheet = DescriptionBottomSheet()
            val arguments = Bundle()
            arguments.putParcelable("video-description", item)
            sheet.arguments = arguments
            sheet.show(supportFragmentManager, "description")
        }
    }

    override fun onItemSelected(item: ContentItem) {
        // Pausing and clearing every chapter marker happen before the rental status is checked, so
        // a tap on content that is not rented still stops playback.
        player?.setPlayWhenReady(false)
        setChapterActive(null, false)
        val adapter = videoDetailsAdapterChapter
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // visible rows are cleared; rows off screen rebind from the adapter.
        for (index in adapter.items.indices) {
            val holder = binding.chapterList.findViewHolderForAdapterPosition(index)
            (holder as? VideoViewHolder)?.setBookmarked(false)
        }
        // Deferred so that only the "Rented" branch below runs it. It converts the chapter start
        // from seconds to milliseconds (90 becomes 90000) before seeking, then scrolls to the top
        // and marks this chapter.
        val playChapter = {
            player?.setPlayWhenReady(true)
            val startTime = item.startTime()
            val seconds = startTime?.toLong() ?: 0L
            player?.seekTo(seconds * 1000L)
            if (detailsVm.sampleLoading.value == true) {
                setPlayWhenReady(detailsVm, false)
            } else {
                setPlayWhenReady(detailsVm, true)
            }
            binding.scrollView.fullScroll(View.FOCUS_UP)
            setChapterActive(item.getChapterUid(), true)
        }
        // Each non-rented status only logs and returns. A status outside these four values plays
        // nothing and logs nothing.
        val status = content?.rentalStatus
        if (status == "WaitingListed") {
            Log.i("VideoDetailsActivity", "-> cancel booking")
            return
        }
        if (status == "WaitingList") {
            Log.i("VideoDetailsActivity", "-> booking video")
            return
        }
        if (status == "Rent") {
            Log.i("VideoDetailsActivity", "-> add video license")
            return
        }
        if (status == "Rented") {
            playChapter()
        }
    }

    /**
     * Returns the id to the caller with every "#" removed ("#a#b" becomes "ab") and closes the
     * screen. A null id is sent as a null extra with RESULT_OK.
     */
    override fun onContentIdReceived(value: String?) {
        val intent = Intent()
        intent.putExtra("result-data-details", value?.replace("#", ""))
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Hides the cover and play icon and shows the player in their place. The transition name is
     * copied from the cover before it is cleared there, so the shared-element transition targets
     * the visible view; after the first call the cover's name is null, and that null is what gets
     * copied.
     */
    fun showStreamView() {
        val cover = binding.coverImage
        cover.visibility = View.GONE
        binding.playIcon.visibility = View.GONE
        val streamView = binding.streamView
        streamView.visibility = View.VISIBLE
        streamView.transitionName = cover.transitionName
        cover.transitionName = null
    }

    /** Takes the booking state the server answered for the shown video and shows it again. */
    fun updateHeader(response: app.model2.BookingContentResponse?) {
        // Leaves everything unchanged when no content is shown or the answer is null.
        val shown = content ?: return
        if (response == null) return
        shown.activeLicense = response.activeLicense
        shown.rentHistory = response.rentHistory
        shown.concurrent = response.concurrent
        shown.licenseId = response.licenseUID
        shown.rentalStatus = response.licenseStatus
        shown.waitingQueue = response.queue
        // A full rebind, so a status that has become "Rented" prepares the full stream and swaps
        // the rent button for the return button.
        bindContent()
    }

    /**
     * Called from onResume once details exist; showLoading in the companion does the reverse.
     */
    fun hideLoading() {
        binding.loadingBar.visibility = View.GONE
    }

    /**
     * Confirms cancelling a waiting-list booking, logging booked_cancel_click first; the update
     * itself is left to LibraryUpdateAction.
     */
    override fun onItemStatusChanged(content: ContentModel?, action: WaitingListJoinAction?) {
        if (content != null && content.contentId != null) {
            val title = content.title ?: "-"
            val contentType = content.contentType ?: "video"
            val bundle = Bundle().apply {
                putString("content_type", contentType)
            }
            analytics?.logEvent("booked_cancel_click", bundle)
            AppDialogs.confirmCancelBooking(this, title, LibraryUpdateAction(this, contentType, content, action))
        }
    }

    fun markActiveAndOpen() {
        // Records the current epoch time in milliseconds under "content-active-timestamp" in the
        // shared review preferences.
        ReviewPrefs.preferences.edit().putLong("content-active-timestamp", System.currentTimeMillis()).apply()
        val id = content?.contentId
        if (id != null) {
            // Runs on the IO dispatcher inside the details view model's scope, so it is cancelled
            // if that view model is cleared.
            detailsVm.viewModelScope.launch(Dispatchers.IO) { incrementViewCounter(id) }
        }
        val historyKey = content?.licenseId
        if (historyKey != null) {
            // Keyed by the licence id, so content without a licence skips this step.
            runInBackground(historyKey)
        }
    }

    fun prepareStream(uri: String, quality: String, speed: String) {
        // Does nothing while player is null. The player is created in onResume and cleared when
        // the activity is finishing or destroyed.
        val player = this.player
        if (player != null) {
            // A parse failure leaves the URI null, which sends it down the progressive branch
            // below.
            val parsedUri: Uri? = try {
                Uri.parse(uri)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            val path = parsedUri?.path
            // HLS is chosen from the URI path alone, so a query string does not hide the suffix: a
            // path of /v/index.m3u8 with "?t=1" after it still plays as HLS. Every other path is
            // read as a single progressive file.
            val source: MediaSource = if (path != null && path.endsWith(".m3u8")) {
                val dataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent("streamclient")
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            } else {
                val dataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent("streamclient")
                ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(uri))
            }
            // A running stream is stopped before its source is replaced; a paused or idle player
            // goes straight to the new source.
            if (player.exoPlayer.isPlaying) {
                player.stop()
            }
            // Quality, speed and hasSource are stored on the wrapper before prepare, so the player
            // already has them when preparation starts.
            player.quality = quality
            player.speed = speed
            player.hasSource = true
            player.exoPlayer.setMediaSource(source)
            player.prepare()
        }
    }

    fun bindContent() {
        // Defaults for the rented stream, overwritten only by non-null saved settings.
        var speed = "Normal"
        var quality = "Auto"
        val content = this.content
        if (content != null) {
            bindTags(binding.tagLayout, content.getTags(), this)
            val imageUrl = content.coverImage ?: ""
            val options = RequestOptions().placeholder(R.drawable.placeholder_video_cover).error(R.drawable.placeholder_video_cover)
            val expiryState = content.contentStatus
            val expiryText = binding.expiryText
            val expiryVisibility: Int
            // Only "expired" and "nearExpire" show the expiry row, each with its own label. Any
            // other status, including null, hides it.
            if (expiryState == "expired") {
                expiryText.text = "สื่อหมดอายุ"
                expiryVisibility = View.VISIBLE
            } else if (expiryState != "nearExpire") {
                expiryVisibility = View.GONE
            } else {
                expiryText.text = "สื่อกำลังหมดอายุ"
                expiryVisibility = View.VISIBLE
            }
            binding.expiryLayout.visibility = expiryVisibility
            // A null favourite flag shows as unchecked.
            binding.favoriteToggle.isChecked = content.isFavorite ?: false
            binding.backgroundImage.loadImage(imageUrl)
            // Each block below is wrapped on its own, so a failure in one view still lets the rest
            // bind.
            try {
                binding.rentButton.visibility = if (content.rentalStatus == "Rented") View.GONE else View.VISIBLE
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            try {
                // Rented content gets the play icon and everything else the locked one; the
                // drawable is loaded without a theme.
                val iconId = if (content.rentalStatus == "Rented") R.drawable.ic_video_play else R.drawable.ic_video_locked
                val drawable = resources.getDrawable(iconId, null)
                binding.playIcon.setImageDrawable(drawable)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Content that is not rented plays its preview instead.
            try {
                if (content.rentalStatus != "Rented") {
                    // A blank or missing sample URL leaves the cover and play icon as they are.
                    val previewUrl = (content.fileSample ?: "").trim()
                    if (previewUrl.isNotEmpty()) {
                        // Both settings come from the same preferences file the rented stream
                        // reads below; any failure falls back to "Auto" and "Normal".
                        val previewQuality = try {
                            getSharedPreferences("stream-view-settings-preference", MODE_PRIVATE)
                                .getString("pref_stream_view-quality", "Auto") ?: "Auto"
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            "Auto"
                        }
                        val previewSpeed = try {
                            getSharedPreferences("stream-view-settings-preference", MODE_PRIVATE)
                                .getString("pref_stream_view-speed", "Normal") ?: "Normal"
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            "Normal"
                        }
                        prepareStream(previewUrl, previewQuality, previewSpeed)
                        showStreamView()
                        // The play icon only gets a click handler on this path, while a preview is
                        // loaded.
                        binding.playIcon.setOnClickListener(PlayerClickListener(this, 0))
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Rented content with a non-empty stream URL resumes from its stored watch position.
            // The position is also kept in resumePosition, in milliseconds.
            if (content.rentalStatus == "Rented") {
                val streamUrl = content.playlist
                if (streamUrl != null && streamUrl.length != 0) {
                    try {
                        val savedQuality = getSharedPreferences("stream-view-settings-preference", MODE_PRIVATE)
                            .getString("pref_stream_view-quality", "Auto")
                        if (savedQuality != null) {
                            quality = savedQuality
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    try {
                        val savedSpeed = getSharedPreferences("stream-view-settings-preference", MODE_PRIVATE)
                            .getString("pref_stream_view-speed", "Normal")
                        if (savedSpeed != null) {
                            speed = savedSpeed
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    prepareStream(streamUrl, quality, speed)
                    val position = content.watchProgress?.lastProgress
                    // The stored progress is a Float in seconds and is cut to whole seconds: 12.7
                    // becomes 12, then 12000 ms both for the seek and for resumePosition.
                    val seconds = position?.toLong() ?: 0L
                    resumePosition = seconds * 1000L
                    player?.seekTo(seconds * 1000L)
                    showStreamView()
                }
            }
            val coverUrl = content.coverImage
            if (coverUrl != null) {
                binding.coverImage.loadImage(coverUrl)
            }
            val publishedAt = content.uploadDate
            // Formats the upload date with the Buddhist calendar pattern shown; a missing date or
            // a null result leaves the text empty.
            binding.dateText.text = (if (publishedAt == null) null else formatBuddhistDate(publishedAt, "d MMM yyyy เวลา H:mm น.")) ?: ""
            val viewCount = "การดู ${content.view} ครั้ง"
            binding.viewCountText.text = viewCount
            binding.titleText.text = content.title ?: ""
            binding.channelText.text = content.channelName ?: ""
            binding.followButton.setOnClickListener(FollowingClickListener(content, this))
            // The shared styler sets the button's look for the current status first; for rented
            // content, bindReturnButton then turns it into a return button.
            RentalButtonStyler.bindButtonStateWithDefaults(binding.rentButton, content, this, false, null, 28)
            if (content.rentalStatus == "Rented") bindReturnButton(binding.rentButton, content, this)
            val descriptionText = binding.descriptionText
            val quotaText = binding.quotaText
            // Free content hides the quota row completely, so the text set here is not visible.
            if (content.licenseType == "Free") {
                quotaText.text = "ไม่จำกัด"
                binding.quotaLayout.visibility = View.GONE
            } else {
                // Shows available over total licences. With concurrent 5 and activeLicense 2 it
                // reads "3/5". Use above the total is held at 0, so 7 gives "0/5", and a null or
                // zero total gives "0/0".
                val total = content.concurrent ?: 0
                val used = content.activeLicense
                quotaText.text = "${if (total == 0) 0 else max(total - (used ?: 0), 0)}/$total"
            }
            binding.favoriteCountText.text = (content.favoriteCount() ?: 0).toString()
            binding.reviewCountText.text = (content.reviewCount() ?: 0).toString()
            val ratingText = binding.ratingText
            ratingText.text = content.contentRating ?: ""
            // Trims before checking, so a rating of only spaces also hides the view.
            ratingText.visibility = if (ratingText.text.trim().length == 0) View.GONE else View.VISIBLE
            bindTitleViews(content)
            val contributors = ArrayList<ContentContributor>()
            val people = content.contributors
            if (people != null) {
                // Contributors with the same role next to each other share one header. The roles
                // author, author, translator give headers true, false, true. A null role is stored
                // as "" but compared as null, so each null-role entry gets its own header.
                var previousRole = ""
                var index = 0
                for (person in people.filterNotNull()) {
                    val roleKey = person.role
                    // A missing role, or a key not found in lookup, falls back to AUTHOR for the
                    // label and the stored key.
                    val role = (if (roleKey == null) null else ContributorRole.lookup.backingMap[roleKey]) ?: ContributorRole.AUTHOR
                    val label = AppDialogs.roleLabel(this, role)
                    val id = person.writerId ?: ""
                    val name = person.writerName ?: ""
                    // A header is shown for the first contributor of each role.
                    val isFirstOfRole = index == 0 || person.role != previousRole
                    contributors.add(ContentContributor(name, id, isHeader = isFirstOfRole, label = label, role = role.value))
                    previousRole = person.role ?: ""
                    index++
                }
            }
            val languageLabel = AppDialogs.roleLabel(this, ContributorRole.LANGUAGE)
            val language = content.language ?: ""
            // The language row always goes first, even when the language is empty; its role key
            // "language" makes onItemClick search with no field.
            contributors.add(0, ContentContributor(language, null, false, true, languageLabel, "language"))
            val channelLabel = AppDialogs.roleLabel(this, ContributorRole.CHANNEL)
            val channelId = content.channelId ?: ""
            val channelName = content.channelName ?: ""
            // The channel row is always appended last, with role "Channel", which onItemClick
            // sends to a "PublisherName" search.
            contributors.add(ContentContributor(channelName, channelId, true, true, channelLabel, "Channel"))
            val contributorAdapter = MenuAdapter(contributors, this)
            val contributorList = binding.contributorList
            contributorList.adapter = contributorAdapter
            // A fresh adapter and layout manager on every bind, so a rebind from updateHeader
            // replaces the whole list.
            contributorList.layoutManager = LinearLayoutManager(this)
            val description = content.description
            val descriptionTitle = binding.descriptionTitle
            if (description != null && description.length != 0) {
                descriptionTitle.visibility = View.VISIBLE
                val html = content.description
                // The description is rendered as HTML.
                descriptionText.text = if (html != null) html.fromHtml() else ""
                descriptionText.visibility = View.VISIBLE
            } else {
                descriptionTitle.visibility = View.GONE
                descriptionText.visibility = View.GONE
            }
            // Posted so the check runs after layout, when ellipsis is known. Read more is shown
            // when the text is already past three lines or is cut off; `or` evaluates both sides.
            descriptionText.post {
                binding.readMoreButton.visibility =
                    if ((descriptionText.maxLines > 3) or descriptionText.isEllipsized()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Confirms joining the waiting list; unlike the booking handlers, no analytics event is logged
     * here.
     */
    override fun onItemProgressChanged(content: ContentModel?, action: WaitingListBindAction?) {
        if (content != null && content.contentId != null) {
            val title = content.title ?: "-"
            // A missing content type falls back to "video", as in the other handlers.
            val contentType = content.contentType ?: "video"
            AppDialogs.confirmWaitingList(this, title, DetailsRentAction(this, content, contentType))
        }
    }

    /**
     * Finds the first chapter whose uid equals the given id, with null treated as "". When nothing
     * matches, position stays -1 and findViewHolderForAdapterPosition returns null, so nothing
     * changes. Only a visible row can be marked.
     */
    fun setChapterActive(chapterId: String?, active: Boolean) {
        val id = chapterId ?: ""
        val items = videoDetailsAdapterChapter.items
        val found = items.indexOfFirst { it.getChapterUid() == id }
        var position = -1
        if (found >= 0 && found < items.size) {
            position = found
        }
        val holder = binding.chapterList.findViewHolderForAdapterPosition(position)
        (holder as? VideoViewHolder)?.setBookmarked(active)
    }

    /**
     * Android only calls this for changes the manifest declares as handled; otherwise the activity
     * is recreated and onCreate sizes the player again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In landscape the player fills the width (-1 is MATCH_PARENT) and the full display
        // height, and the scroll view's top margin moves it below the player.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemBars(this)
            val container = binding.playerContainer
            val params = container.layoutParams as FrameLayout.LayoutParams
            params.width = -1
            params.height = container.resources.displayMetrics.heightPixels
            params.setMargins(0, 0, 0, 0)
            container.layoutParams = params
            val scrollParams = FrameLayout.LayoutParams(-1, -1)
            scrollParams.setMargins(0, params.height, 0, 0)
            binding.scrollView.layoutParams = scrollParams
            return
        }
        // Showing the bars touches the window, so this is skipped once the activity is destroyed.
        if (!isDestroyed) {
            try {
                val childAt = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
                WindowCompat.setDecorFitsSystemWindows(window, true)
                WindowInsetsControllerCompat(window, childAt).show(WindowInsetsCompat.Type.systemBars())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Back in portrait the player returns to coverHeight and the scroll view's top margin
        // follows it.
        val container = binding.playerContainer
        val params = container.layoutParams as FrameLayout.LayoutParams
        params.width = -1
        params.height = coverHeight
        params.setMargins(0, 0, 0, 0)
        container.layoutParams = params
        val scrollParams = FrameLayout.LayoutParams(-1, -1)
        scrollParams.setMargins(0, params.height, 0, 0)
        binding.scrollView.layoutParams = scrollParams
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Inflated without a parent because setContentView attaches the root below.
        val view = layoutInflater.inflate(R.layout.activity_video_details, null, false)

        // Fails fast with the resource name when the layout lacks a view the binding needs.
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val actionsLayout = requireChild<LinearLayout>(R.id.actions_layout)
        val contributorsTitle = requireChild<TextView>(R.id.authors_title)
        val linkButton = requireChild<TextView>(R.id.btn_category)
        val favoriteToggle = requireChild<ToggleButton>(R.id.btn_favorite)
        val followButton = requireChild<Button>(R.id.btn_follow)
        val rentButton = requireChild<Button>(R.id.btn_rent)
        val extraActionText = requireChild<TextView>(R.id.btn_subcategory)
        val readMoreButton = requireChild<Button>(R.id.btn_read_more)
        val channelText = requireChild<TextView>(R.id.text_channel)
        val playerContainer = requireChild<FrameLayout>(R.id.player_container)
        // These views are only checked for presence and are not kept in the binding.
        requireChild<FlowLayout>(R.id.flow_layout_categories)
        val tagLayout = requireChild<FlowLayout>(R.id.flow_layout_tags)
        requireChild<LinearLayout>(R.id.layout_details_info)
        requireChild<LinearLayout>(R.id.layout_details_meta)
        requireChild<LinearLayout>(R.id.layout_details_stats_row)
        val backButton = requireChild<ImageButton>(R.id.image_button_back)
        requireChild<ImageView>(R.id.image_details_badge)
        val playIcon = requireChild<ImageView>(R.id.image_play_icon)
        val coverImage = requireChild<ImageView>(R.id.image_video_cover)
        val detailsLabel = requireChild<TextView>(R.id.label_details)
        val expiryLayout = requireChild<LinearLayout>(R.id.layout_expiry)
        val expiryText = requireChild<TextView>(R.id.text_expiry_label)
        val quotaLayout = requireChild<LinearLayout>(R.id.layout_quota)
        requireChild<LinearLayout>(R.id.layout_rating)
        val statsLayout = requireChild<LinearLayout>(R.id.layout_stats)
        val loadingBar = requireChild<ProgressBar>(R.id.progress_bar_loading)
        val backgroundImage = requireChild<ImageView>(R.id.image_background)
        val chaptersTitle = requireChild<TextView>(R.id.text_chapters_title)
        val contributorList = requireChild<RecyclerView>(R.id.recycler_view_contributors)
        val chapterList = requireChild<RecyclerView>(R.id.recycler_view_chapters)
        val relatedList = requireChild<RecyclerView>(R.id.recycler_view_related)
        val relatedTitle = requireChild<TextView>(R.id.text_related_title)
        val scrollView = requireChild<NestedScrollView>(R.id.scroll_view_details)
        val tagsTitle = requireChild<TextView>(R.id.text_tags_title)
        val streamView = requireChild<StreamView>(R.id.stream_view)
        val quotaTitle = requireChild<TextView>(R.id.text_quota_title)
        val quotaText = requireChild<TextView>(R.id.text_quota)
        val descriptionText = requireChild<TextView>(R.id.text_description)
        val descriptionTitle = requireChild<TextView>(R.id.text_description_title)
        val ratingText = requireChild<TextView>(R.id.text_wait_forecast)
        val favoriteCountText = requireChild<TextView>(R.id.text_favorite_count)
        val reviewCountText = requireChild<TextView>(R.id.text_queue_count)
        val dateText = requireChild<TextView>(R.id.text_date)
        val titleText = requireChild<TextView>(R.id.text_video_title)
        val viewCountText = requireChild<TextView>(R.id.text_view_count)
        val root = view as FrameLayout
        // Arguments are positional, so their order must match the VideoDetailsBinding constructor
        // exactly.
        binding = VideoDetailsBinding(
            root, actionsLayout, contributorsTitle, linkButton,
            favoriteToggle, followButton, rentButton, extraActionText,
            readMoreButton, channelText, playerContainer, tagLayout,
            backButton, playIcon, coverImage, detailsLabel, expiryLayout,
            expiryText, quotaLayout, statsLayout, loadingBar, backgroundImage,
            chaptersTitle, contributorList, chapterList, relatedList, relatedTitle,
            scrollView, tagsTitle, streamView, quotaTitle, quotaText,
            descriptionText, descriptionTitle, ratingText, favoriteCountText, reviewCountText,
            dateText, titleText, viewCountText
        )
        setContentView(root)

        // Both views are looked up again by id and asserted non-null; they are the same views just
        // bound.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.player_container)!!, InsetsTopListener(0))
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scroll_view_details)!!, InsetsScrollListener(0))
        analytics = FirebaseAnalytics.getInstance(this)
        val startIntent: Intent? = intent
        if (startIntent != null) {
            val extras = startIntent.extras
            if (extras != null) {
                // Without a content model in the extras, content stays null: bindContent draws
                // nothing and no details request is sent.
                val details = extras.getParcelableSafe("key-content-details", ContentModel::class.java)
                if (details != null) {
                    content = details
                }
                // Applied before any transition runs, so the entering cover matches the caller's
                // shared element.
                val transitionName = extras.getString("cover-transition-name")
                if (transitionName != null) {
                    binding.coverImage.transitionName = transitionName
                }
            }
        }
        try {
            // The player area is 60% of the full screen width from system metrics: 1080 px gives
            // 648 px, and the scroll view starts just below it.
            coverHeight = (Resources.getSystem().displayMetrics.widthPixels * 0.6f).roundToInt()
            val params = FrameLayout.LayoutParams(-1, coverHeight)
            binding.playerContainer.layoutParams = params
            val scrollParams = FrameLayout.LayoutParams(-1, -1)
            scrollParams.setMargins(0, coverHeight, 0, 0)
            binding.scrollView.layoutParams = scrollParams
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        supportActionBar?.hide()

        setStatusBarColor(this, -16777216)

        // Each provider is scoped to this activity, and every observer is bound to its lifecycle,
        // so callbacks stop once it is destroyed.
        val details = ViewModelProvider(this, ContentDetailsViewModelFactory()).get(ContentDetailsViewModel::class.java)
        details.detailsForTask.observe(this, DetailsResultHandler(this))
        details.contentDetails.observe(this, DetailsResponseHandler(this, 0))
        details.license.observe(this, PlaybackCallbackHandler(this))
        details.rentalResponse.observe(this, RentalResponseHandler(this, 0))
        detailsVm = details

        // The details (chapters, the stream's address, related videos) are fetched whenever the
        // content has an id, whatever the passed content holds: only that answer builds them.
        val id = content?.contentId
        if (id != null) {
            detailsVm.getVideoDetails(id)
        }

        // The library, category, shelf and following view models follow the same pattern:
        // observers pass this activity to handler objects, and each view model is stored in its
        // lateinit field.
        val library = ViewModelProvider(this, ViewModelFactory()).get(LibraryViewModel::class.java)
        library.downloadResult.observe(this, ListResultHandler(0, this))
        library.contentLoading.observe(this, LibraryStateHandler(0, this))
        playbackVm = library

        val category = ViewModelProvider(this, CategoryViewModelFactory()).get(CategoryViewModel::class.java)
        category.categoryResult.observe(this, CategoryLoadHandler(this, category))
        category.filteredResult.observe(this, SubcategoryLoadHandler(this, category))
        category.isLoading.observe(this, CategoryUpdateHandler(this, category))
        reviewVm = category

        val shelf = ViewModelProvider(this, MemberShelfViewModelFactory(application)).get(MemberShelfViewModel::class.java)
        shelf.returnResult.observe(this, MemberShelfHandler(this))
        memberShelfVm = shelf

        val following = ViewModelProvider(this, FollowingViewModelFactory()).get(FollowingViewModel::class.java)
        following.followContent.observe(this, FollowPopupHandler(this))
        followingVm = following

        // Set before bindContent, so a rented video's Return listener that bindContent sets stays.
        binding.rentButton.setOnClickListener(EmptyClickListener())
        bindContent()
        // These listeners are attached after the first bind; bindContent itself sets the follow
        // and play-icon listeners.
        binding.readMoreButton.setOnClickListener(ReadMoreClickListener(this))
        binding.favoriteToggle.setOnClickListener(SwitchClickListener(this, 0))
        binding.linkButton.setOnClickListener(LinkClickListener(this, 0))
        binding.extraActionText.setOnClickListener(ExtraActionClickListener(this, 0))

        // Theme colours come from stored preferences. A missing or unparsable value leaves the
        // layout's own colour for that group of views.
        val secondaryColor = parseColorOrNull(AppPreferences.getValue("pref_color_secondary"))
        val followButtonView = binding.followButton
        if (secondaryColor != null) {
            followButtonView.background.setColorFilter(PorterDuffColorFilter(secondaryColor, PorterDuff.Mode.SRC_ATOP))
        }
        val backgroundColor = parseColorOrNull(AppPreferences.getValue("pref_color_background"))
        if (backgroundColor != null) {
            binding.scrollView.setBackgroundColor(backgroundColor)
            followButtonView.setTextColor(backgroundColor)
        }
        val greyColor = parseColorOrNull(AppPreferences.getValue("pref_color_grey_3"))
        if (greyColor != null) {
            with(binding) {
                this.titleText.setTextColor(greyColor)
                this.dateText.setTextColor(greyColor)
                this.viewCountText.setTextColor(greyColor)
                this.channelText.setTextColor(greyColor)
                this.relatedTitle.setTextColor(greyColor)
                this.chaptersTitle.setTextColor(greyColor)
                this.contributorsTitle.setTextColor(greyColor)
                this.descriptionTitle.setTextColor(greyColor)
                this.descriptionText.setTextColor(greyColor)
                this.readMoreButton.setTextColor(greyColor)
                this.detailsLabel.setTextColor(greyColor)
                this.quotaTitle.setTextColor(greyColor)
                this.tagsTitle.setTextColor(greyColor)
                this.ratingText.setTextColor(greyColor)
                this.backButton.drawable.setColorFilter(PorterDuffColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP))
            }
        }
        showSystemBars(this)
        applyNavigation()
    }

    override fun onPause() {
        super.onPause()
        // The position is cut to whole seconds and written back into the content model, so a later
        // bindContent resumes from it.
        val positionSeconds = (player?.exoPlayer?.currentPosition ?: 0L) / 1000L
        content?.watchProgress?.lastProgress = positionSeconds.toFloat()
        // When finishing, the position, window and play flag are captured before release.
        // resumePosition is then reset to 0, while resumeWindow and resumePlayWhenReady keep the
        // captured values.
        if (isFinishing) {
            player?.stop()
            val finishingPlayer = player
            if (finishingPlayer != null) {
                val exoPlayer = finishingPlayer.exoPlayer
                resumePosition = exoPlayer.currentPosition
                resumeWindow = exoPlayer.currentWindowIndex
                resumePlayWhenReady = exoPlayer.playWhenReady
                finishingPlayer.exoPlayer.release()
            }
            player = null
            resumePosition = 0L
        } else {
            // When not finishing, the player is only paused and kept for the next onResume.
            player?.pause()
        }
        // PostWatchingData looks the licence up by its id.
        val id = content?.licenseId
        // Uses positionSeconds taken above, before any release, and runs on the IO dispatcher in
        // the shelf view model's scope.
        if (id != null) {
            memberShelfVm.viewModelScope.launch(Dispatchers.IO) { PostWatchingData(positionSeconds, memberShelfVm, id)() }
        }
    }

    override fun onDestroy() {
        // Released before super, and nulled so a late prepareStream call does nothing.
        player?.exoPlayer?.release()
        player = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        showSystemBars(this)
        val streamView = binding.streamView
        // Only builds a player when none exists, so an ordinary pause and resume keeps the current
        // one and its source.
        if (player == null) {
            val context = streamView.context
            val trackSelector = DefaultTrackSelector(context)
            // The track selector runs with its default parameters.
            trackSelector.setParameters(DefaultTrackSelector.ParametersBuilder(context).build())
            val exoPlayer = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context))
                .setTrackSelector(trackSelector)
                .build()
            val created = StreamPlayer(context, exoPlayer)
            player = created
            streamView.setPlayer(created)
            streamView.setToggleMenuListener(created)
            player?.setPlayWhenReady(resumePlayWhenReady)
            // On the first resume this restores position 0, window 0 and play-when-ready false.
            player?.restorePosition(resumePosition, resumeWindow)
            player?.listener = this
        }
        val currentView = binding.streamView
        val currentPlayer = currentView.player
        // Brings the play and pause buttons in line with the real player state, which may have
        // changed while paused.
        if (currentPlayer != null && currentPlayer.isPlaying) {
            currentView.playButton?.visibility = View.GONE
            currentView.pauseButton?.visibility = View.VISIBLE
        } else {
            currentView.playButton?.visibility = View.VISIBLE
            currentView.pauseButton?.visibility = View.GONE
        }
        // If the details already arrived, for example before this resume, the loading bar is
        // hidden here.
        if (detailsVm.contentDetails.value != null) {
            hideLoading()
        }
    }

    override fun <T> onCustomAction(section: SectionItem<T>?) {
        // Only the related-videos section reacts. It opens a list titled for related videos,
        // searched with "ContentRelated" against this content's id and type.
        if (section?.sectionType == "STYLE_SLIDE_RELATED_VIDEO") {
            val content = this.content
            if (content != null) {
                openContentList("วิดีโอที่เกี่ยวข้อง", "ContentRelated", contentRelated = content.contentId, contentType = content.contentType)
            }
        }
    }

    override fun onItemLongClicked(content: ContentModel?, list: List<ContentModel>?, view: View?) {
        // Only video items open; the ids of the whole list go along, and any result comes back
        // through launcher's DetailsResultCallback.
        if (content?.contentType == "video") {
            openContentDetails(content, list?.contentIds(), view, launcher, false)
        }
    }

    override fun setItemChecked(content: ContentModel?, checked: Boolean, callback: ((Boolean) -> Unit)?) {
        // Logs the direction of the change as "add" or "delete" before saving it; with a null
        // content only the event is logged.
        if (checked) {
            analytics?.logEvent("wishlist_click", Bundle().apply {
                putString("favorite", "add")
            })
        } else {
            analytics?.logEvent("wishlist_click", Bundle().apply {
                putString("favorite", "delete")
            })
        }
        if (content != null) {
            addFavourite(content, checked)
        }
    }

    companion object {
        const val STABILITY = 0
        const val DEFAULT_INDEX: Int = 0

        @JvmStatic
        fun showLoading(activity: VideoDetailsActivity) {
            activity.binding.loadingBar.visibility = View.VISIBLE
        }

        @JvmStatic
        fun updateReview(activity: VideoDetailsActivity, review: ReviewSummary?) {
            val content = activity.content
            if (content != null && content.contentId != null && review != null && review.count() != null) {
                if (activity.content?.contentId == review.contentId) {
                    val binding = activity.binding
                    binding.reviewCountText.text = review.count().toString()
                    val ratingText = binding.ratingText
                    ratingText.text = review.average() ?: ""
                    ratingText.visibility = if (ratingText.text.trim().length == 0) View.GONE else View.VISIBLE
                }
            }
        }
    }
}

/** The favourite counter shows the rent total, as PlaybackCallbackHandler also writes it there. */
private fun ContentModel.favoriteCount(): Int? = rentHistory

/** ContentModel holds no review total: the counter starts at 0 until updateReview sets it. */
private fun ContentModel.reviewCount(): Int? = null
