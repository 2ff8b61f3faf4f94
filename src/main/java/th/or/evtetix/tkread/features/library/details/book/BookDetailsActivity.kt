/*
 * Shows the details of one content item inside a ViewPager2 that pages through a list of content
 * ids. It also handles the rent, booking, sample, return, wishlist and preview actions that come
 * from its listener interfaces. onCreate reads the intent extras, attaches observer objects to the
 * LiveData of four view models, binds the header fields and sets up the pager. Each action handler
 * logs an analytics event and then either calls a view model or opens a confirmation dialog whose
 * callback object receives this activity. Shared state ties the steps together: contentDetails,
 * the download snackbar, pendingBookId, shouldUpdateView and the visibility of the action panel
 * and touch blocker. onStop copies the view model's selected content into contentDetails, and
 * onStart uses that state to restore the pager or re-run updateView.
 */
package th.or.evtetix.tkread.features.library.details.book

import action.ContentAction
import app.filter.SwipeRefreshListFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import bookdetails.BookingConfirmCallback
import bookdetails.CancelBookingConfirmCallback
import bookdetails.CoverLoadCallback
import bookdetails.DetailsPagerAdapter
import bookdetails.DownloadStateObserver
import bookdetails.PageDepthTransformer
import bookdetails.PreviewResultCallback
import bookdetails.RentConfirmCallback
import bookdetails.RentResultObserver
import bookdetails.RentSampleConfirmCallback
import bookdetails.ReturnConfirmCallback
import bookdetails.ShelfLoadingObserver
import bookdetails.ToolbarInsetsListener
import bookdetails.TouchInterceptor
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.analytics.FirebaseAnalytics
import app.contributor.ContentContributor as Contributor
import databinding.ActivityBookDetailsBinding
import databinding.LayoutBookPropertyBinding
import details.ContentActionListener
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import download.DownloadProgressListener
import event.EventMessageObserver
import insets.SystemBarInsetsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory as LibraryViewModelFactory
import app.audiobook2.License as ShelfItem
import app.content.model.ContentModel as ContentDetails
import navigation.ButtonStateBinder
import navigation.ContentNavigator
import observer.LibraryStateObserver
import observer.MessageEventObserver
import observer.RelatedListObserver
import observer.RelatedSectionObserver
import observer.RentedListObserver
import observer.ReservationResultObserver
import observer.SampleListObserver
import observer.ViewModelStateObserver
import app.preferences.AppPreferences
import related.RelatedContentViewModel
import related.RelatedContentViewModelFactory
import app.model.SectionItem as SectionData
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.ContentListActivity
import app.extensions.addFavourite
import app.extensions.openContentList
import app.image.dpToPx
import app.image.formatDate
import app.image.getParcelableSafe
import app.image.loadImage
import app.image.parseColorOrNull
import app.image.showToast
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.WaitingListJoinAction
import app.ui.helpers.showBookingDialog
import app.ui.helpers.showCancelBookingDialog
import app.ui.helpers.showDownloadConfirmDialog
import app.ui.helpers.showReturnDialog

/**
 * The observer and callback objects created here all receive this activity as a constructor
 * argument, and the public fields and methods below are what they have to work with.
 */
class BookDetailsActivity : BaseActivity(),
    DownloadProgressListener,
    ContentActionListener,
    SwipeRefreshListFragment.Listener {

    /**
     * Set only by showProgressSnackbar and set back to null by dismissSnackbar. While it is null,
     * onDownloadProgress changes no text.
     */
    var progressSnackbar: Snackbar? = null
    /**
     * Assigned in onCreate. Any method that runs before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentDetailsVm: ContentDetailsViewModel
    lateinit var memberShelfVm: MemberShelfViewModel
    var relatedVm: RelatedContentViewModel? = null
    lateinit var binding: ActivityBookDetailsBinding
    lateinit var bindingProperty: LayoutBookPropertyBinding
    /**
     * Read from the "key-content-details" extra and replaced in onStop by the view model's
     * selected content. updateButtonsAndSelect dereferences it with !!, so it must be non-null by
     * the time the shelf lists arrive.
     */
    var contentDetails: ContentDetails? = null
    /**
     * Comes from the "key-preset-content-id" extra. In wishlist mode onCreate replaces it with a
     * one-element list. showContentIfCurrent uses the current page index to look up an id in this
     * list.
     */
    var presetContentIds: List<String>? = null
    /**
     * When true, onCreate disables swiping and limits the pager to the single current id.
     */
    var isWishlist: Boolean? = false
    var analytics: FirebaseAnalytics? = null
    /**
     * Set to true only by updateView. When onStart finds no selected content in the view model, it
     * checks this flag to decide whether to run updateView again.
     */
    var shouldUpdateView: Boolean = false
    /**
     * Registered on the pager in onCreate and unregistered in onDestroy.
     */
    val pageChangeCallback = PageChangeListener()

    /**
     * Tracks which page was current when a drag started and compares it with the selected page
     * once the scroll begins settling.
     */
    inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {

        // Updated by onPageSelected each time the pager reports a new selection.
        var currentPage = 0
        // Takes the value of currentPage at the moment a drag begins.
        var pageBeforeDrag = 0

        override fun onPageSelected(position: Int) {
            currentPage = position
        }

        override fun onPageScrollStateChanged(state: Int) {
            when {
                state == ViewPager2.SCROLL_STATE_DRAGGING -> {
                    pageBeforeDrag = currentPage
                }
                state == ViewPager2.SCROLL_STATE_SETTLING -> {
                    // Only react when the swipe lands on another page
                    if (currentPage != pageBeforeDrag) {
                        // Clears focus, for example from a text field on the page the user left.
                        // The result is then set to -1, which is the value of Activity.RESULT_OK.
                        this@BookDetailsActivity.currentFocus?.clearFocus()
                        this@BookDetailsActivity.setResult(-1)
                    }
                }
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as registerForActivityResult requires. The preview opened
     * by onItemLongClicked returns its result here through PreviewResultCallback.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PreviewResultCallback(this))

    /**
     * Binds the action and read buttons against the given shelf list. It also opens a book that
     * was requested earlier but was not yet on the shelf.
     */
    fun updateButtonsAndSelect(list: List<ShelfItem>) {
        binding.actionButton.let { buttonPanel ->
            ButtonStateBinder
                .bindActionButton(buttonPanel, contentDetails!!, list)
        }
        val activityIndicator = binding.readButton
        ButtonStateBinder.bindReadButton(activityIndicator, contentDetails!!, list, null)
        // If pendingBookId matches an item in the list, that license is opened and the id is
        // cleared, so the book opens only once even if the list is delivered again.
        pendingBookId?.let { id ->
            list.find { it.contentId == id }
                ?.let {
                    ContentNavigator.openBook(null, this, it.contentId, it.licenseId, memberShelfVm)
                    pendingBookId = null
                }
        }
    }

    /**
     * Creates an indefinite snackbar whose text starts at defaultValue percent, for example "…
     * 0%". Any Throwable during creation is printed and swallowed, which leaves progressSnackbar
     * unchanged.
     */
    override fun showProgressSnackbar() {
        try {
            val message = getString(R.string.message_downloading) + " " + defaultValue.toString() + "%"
            progressSnackbar =
                Snackbar.make(binding.root, message, BaseTransientBottomBar.LENGTH_INDEFINITE).apply {
                    show()
                }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The rent_click event is logged for every caller, guests included. Only a signed-in user with
     * a non-null content id reaches the rental-period request. The content type defaults to
     * "ebook", and RentConfirmCallback receives the content object twice.
     */
    override fun onItemActionSelected(content: ContentDetails?, type: RentedRefreshAction?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, content?.contentType)
        }
        analytics?.logEvent("rent_click", bundle)
        if (!AppPreferences.isGuestUser()) {
            content?.let {
                (it.contentId?.let { id ->
                    val contentType = it.contentType ?: "ebook"
                    contentDetailsVm.getRentalPeriod(
                        contentType, id,
                        RentConfirmCallback(it, this, contentType, it, id))
                })
            }
        } else showToast(msgStringResource = R.string.message_no_permission_account)
    }

    /**
     * Unlike rent, book_click is logged only after the guest check and the null checks pass. A
     * missing title shows as "-" in the booking dialog.
     */
    override fun onItemDetailsRequested(content: ContentDetails?, type: LicenseBookingAction?) {
        if (!AppPreferences.isGuestUser()) {
            content?.let {
                it.contentId?.let { _ ->
                    val contentType = it.contentType ?: "ebook"
                    val bundle = Bundle().apply {
                        putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
                    }
                    analytics?.logEvent("book_click", bundle)
                    showBookingDialog(it.title ?: "-", BookingConfirmCallback(this@BookDetailsActivity, contentType, it, type))
                }
            }
        } else showToast(msgStringResource = R.string.message_no_permission_account)
    }

    /**
     * A contributor whose role is in ContentListActivity.writerRoles filters by "WriterName", and
     * any other role filters by "PublisherName". The same contributorId is passed as both
     * publisherUid and writerUid.
     */
    override fun onItemClick(contributor: Contributor) {
        val key = if (contributor.role in ContentListActivity.writerRoles) "WriterName" else "PublisherName"
        openContentList(
            contributor.contributorName ?: "", key,
            publisherUid = contributor.contributorId,
            contentType = contentDetails?.contentType,
            writerUid = contributor.contributorId
        )
    }

    /**
     * Opens the cancel-booking confirmation. There is no guest check here, and the content type
     * defaults to "book" rather than "ebook".
     */
    override fun onItemStatusChanged(content: ContentDetails?, status: WaitingListJoinAction?) {
        content?.let { content ->
            content.contentId?.let {
                val contentType = content.contentType ?: "book"
                val bundle = Bundle().apply {
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
                }
                analytics?.logEvent("booked_cancel_click", bundle)
                showCancelBookingDialog(content.title ?: "-", CancelBookingConfirmCallback(this, contentType, content, status))
            }
        }
    }

    /**
     * Whatever the name says, this logs return_click and opens the return confirmation dialog for
     * a non-null content. A null content is ignored.
     */
    override fun onItemFavoriteToggled(content: ContentDetails?) {
        if (content != null) {
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, content.contentType)
            }
            analytics?.logEvent("return_click", bundle)
            showReturnDialog(getString(R.string.message_confirm_return), content.title ?: "", ReturnConfirmCallback(content, this))
        }
    }

    /**
     * After a download reaches 100%, this records whether the progress snackbar was still shown or
     * queued.
     */
    var snackbarShown: Boolean = false

    /**
     * Shows the action panel and touch blocker only for the page that is currently visible.
     * Example: with ids ["a","b"] and current item 1, a call with "a" returns early, while "b" or
     * null shows them. With no preset list, only a null id gets through.
     */
    fun showContentIfCurrent(id: String?) {
        val currentContentId = presetContentIds?.getOrNull(binding.viewPager.currentItem)
        if (id != null && id != currentContentId) return
        binding.actionPanel.visibility = View.VISIBLE
        binding.touchBlocker.visibility = View.VISIBLE
    }

    /**
     * While true, onItemProgressChanged ignores every request.
     */
    var rentSampleBlocked: Boolean = false

    /**
     * Reverses showContentIfCurrent. updateView and onStart call it once the pager is shown.
     */
    fun hideContent() {
        binding.actionPanel.visibility = View.GONE
        binding.touchBlocker.visibility = View.GONE
    }

    /**
     * Consumed and cleared in updateButtonsAndSelect.
     */
    var pendingBookId: String? = null

    /**
     * Progress is a fraction that is scaled and truncated, so 0.456 shows as "45%". The work runs
     * on the main thread in the details view model's scope, which is cancelled when that view
     * model is cleared.
     */
    override fun onDownloadProgress(licenseId: String, progress: Float) {
        contentDetailsVm.run {
            viewModelScope.launch(Dispatchers.Main) {
                val message = getString(R.string.message_downloading) + " " + (progress * 100).toInt() + "%"
                // The snackbar's first child is cast to SnackbarContentLayout so that only the
                // message text is replaced, without creating a new snackbar.
                progressSnackbar?.let {
                    ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.text = message
                }

                // Runs only when the truncated value is exactly 100. For example, 0.999 gives 99
                // and does not trigger it. When it runs, the download time is stamped for the
                // license and the licenses are re-synced.
                if ((progress * 100).toInt() == 100) {
                    memberShelfVm.repository.stampDownloadTime(licenseId)
                    memberShelfVm.syncLicenses()
                    snackbarShown = progressSnackbar?.isShownOrQueued ?: false
                }
            }
        }
    }

    /**
     * Does nothing when no snackbar is held. Otherwise it dismisses the snackbar and drops the
     * reference.
     */
    override fun dismissSnackbar() {
        progressSnackbar?.run {
            dismiss()
            progressSnackbar = null
        }
    }

    /**
     * While the shelf view model reports a download in progress, this shows the progress snackbar
     * instead of opening anything.
     */
    fun checkBookInShelves(bookId: String) {
        try {
            if (memberShelfVm.downloading) {
                showProgressSnackbar()
                return
            }
            // The rented list is searched first and then the sample list. A match in a list opens
            // that license and dismisses the snackbar. A list that has not loaded yet is treated
            // as having no match.
            memberShelfVm.rentedItems.value?.find { it.contentId == bookId }.let {
                if (null != it) {
                    ContentNavigator.openBook(null, this, it.contentId, it.licenseId, memberShelfVm)
                    dismissSnackbar()
                }
            }
            memberShelfVm.sampleItems.value?.find { it.contentId == bookId }.let {
                if (null != it) {
                    ContentNavigator.openBook(null, this, it.contentId, it.licenseId, memberShelfVm)
                    dismissSnackbar()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Logs wishlist_click with "add" or "delete" according to isFav, then passes the content and
     * the flag to addFavourite.
     */
    override fun setItemChecked(content: ContentDetails?, isFav: Boolean, callback: ((Boolean) -> Unit)?) {
        if (isFav) {
            val bundle = Bundle().apply {
                putString("favorite", "add")
            }
            analytics?.logEvent("wishlist_click", bundle)
        } else {
            val bundle = Bundle().apply {
                putString("favorite", "delete")
            }
            analytics?.logEvent("wishlist_click", bundle)
        }
        content?.let {
            addFavourite(it, isFav)
        }
    }

    /**
     * Handles a sample-rent request. If the content is already on the sample or rented shelf it is
     * opened instead, and only otherwise is the download confirmation shown.
     */
    override fun onItemProgressChanged(content: ContentDetails?, type: WaitingListBindAction?) {
        content?.run {
            if (!rentSampleBlocked) {
                content.contentId?.let { id ->
                    // Check library
                    try {
                        // The return inside these inline lambdas leaves onItemProgressChanged
                        // itself, so no event is logged and no dialog appears for a book that is
                        // already shelved.
                        with(memberShelfVm) {
                            if (sampleItems.value?.any { it.contentId == id } == true ||
                                rentedItems.value?.any { it.contentId == id } == true
                            ) {
                                checkBookInShelves(content.contentId!!)
                                return
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    val contentType = content.contentType ?: "ebook"
                    val bundle = Bundle().apply {
                        putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
                    }
                    analytics?.logEvent("rent_sample_click", bundle)
                    showDownloadConfirmDialog(content.title ?: "-", RentSampleConfirmCallback(this@BookDetailsActivity, content, contentType, type))
                }
            }
        }
    }

    /**
     * Only the "ebook" and "magazine" types open a preview, and long clicks on any other type are
     * ignored. The preview's result comes back through resultLauncher.
     */
    override fun onItemLongClicked(content: ContentDetails?, list: List<ContentDetails>?, view: View?) {
        when (content?.contentType) {
            "ebook", "magazine" -> {
                ContentNavigator.openPreview(
                    activity = this,
                    book = content,
                    images = list,
                    holderView = view,
                    launcher = resultLauncher
                )
            }
        }
    }

    /**
     * Returns the id with every "#" removed, so "#abc#" becomes "abc", and finishes the activity
     * with RESULT_OK. A null id is stored as a null extra.
     */
    override fun onContentIdReceived(id: String?) {
        val intent = Intent().apply {
            putExtra("result-data-details", id?.replace("#", ""))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookDetailsBinding.inflate(layoutInflater)
        // Bound to binding.propertyContainer so that its format, size and language labels can be
        // recoloured further down.
        bindingProperty = LayoutBookPropertyBinding.inflate(layoutInflater, binding.propertyContainer)
        setContentView(binding.root)
        (findViewById<View>(R.id.button_layout))?.let { layout ->
            ViewCompat.setOnApplyWindowInsetsListener(layout, SystemBarInsetsListener())
        }
        (findViewById<View>(R.id.toolbar))?.let { layout ->
            ViewCompat.setOnApplyWindowInsetsListener(layout, ToolbarInsetsListener())
        }
        analytics = FirebaseAnalytics.getInstance(this)
        intent?.run {
            extras?.run {
                // The cover image takes the transition name from the extras. The same name is
                // later passed to the pager adapter.
                getString("cover-transition-name")?.run {
                    binding.coverImage.transitionName = this
                }
                contentDetails = getParcelableSafe(
                    "key-content-details", ContentDetails::class.java
                )
            }
            presetContentIds = getStringArrayListExtra("key-preset-content-id")
            isWishlist = getBooleanExtra("is-wishlist", false)
        }
        // Wishlist mode turns off swiping between pages.
        if (isWishlist == true)
            binding.viewPager.isUserInputEnabled = false

        val detailsViewModel = ViewModelProvider(
            this,
            ContentDetailsViewModelFactory()
        )[ContentDetailsViewModel::class.java]
        contentDetailsVm = detailsViewModel

        // Setup observers
        detailsViewModel.apply {
            // Each LiveData gets its own observer object, built with this activity and, where
            // given, the view model itself.
            loading.observe(this@BookDetailsActivity, Observer(ViewModelStateObserver(1, this@BookDetailsActivity, this)))
            license.observe(this@BookDetailsActivity, Observer(RentResultObserver(this@BookDetailsActivity)))
            sampleLicense.observe(this@BookDetailsActivity, Observer(ReservationResultObserver(this@BookDetailsActivity, 1)))
            messages.observe(this@BookDetailsActivity, Observer(MessageEventObserver(this@BookDetailsActivity, 2)))
        }

        val libraryViewModel = ViewModelProvider(
            this,
            LibraryViewModelFactory()
        )[LibraryViewModel::class.java]

        // This is the only use of the library view model: its download result is observed. No
        // reference to it is kept in a field.
        libraryViewModel.downloadResult.observe(this, Observer(LibraryStateObserver(this, 2)))

        val memberViewModel = ViewModelProvider(
            this, MemberShelfViewModelFactory(application)
        )[MemberShelfViewModel::class.java]

        // Setup observers
        memberViewModel.apply {
            isLoading.observe(this@BookDetailsActivity, Observer(ShelfLoadingObserver(this@BookDetailsActivity)))
            rentedItems.observe(this@BookDetailsActivity, Observer(RentedListObserver(this@BookDetailsActivity, 1)))
            sampleItems.observe(this@BookDetailsActivity, Observer(SampleListObserver(this@BookDetailsActivity, 1)))
            downloadResult.observe(this@BookDetailsActivity, Observer(DownloadStateObserver(this@BookDetailsActivity, this)))
            returnResult.observe(this@BookDetailsActivity, Observer(EventMessageObserver(1, this@BookDetailsActivity)))
        }

        // Assigned only after its observers are attached. Nothing in onCreate reads memberShelfVm
        // before this line.
        memberShelfVm = memberViewModel

        // Related view model
        val relatedViewModel = ViewModelProvider(
            this, RelatedContentViewModelFactory()
        )[RelatedContentViewModel::class.java]

        // Setup observers
        relatedViewModel.apply {
            relatedContents.observe(this@BookDetailsActivity, Observer(RelatedListObserver(this@BookDetailsActivity, 3)))
            relatedState.observe(this@BookDetailsActivity, Observer(RelatedSectionObserver(this@BookDetailsActivity, 1)))
        }

        relatedVm = relatedViewModel

        // When a preference value does not parse as a colour, parseColorOrNull returns null and
        // the layout's own colour is kept.
        parseColorOrNull(AppPreferences.getValue("pref_color_body"))
            .let {
                if (it != null)
                    binding.rootBackground.setBackgroundColor(it.toInt())
            }

        parseColorOrNull(AppPreferences.getValue("pref_color_grey_3"))
            .let {
                if (it != null) {
                    val color = it.toInt()
                    binding.let {
                        it.writerLabel.setTextColor(color)
                        it.publisherLabel.setTextColor(color)
                        it.dateLabel.setTextColor(color)
                        it.pagesLabel.setTextColor(color)
                        it.borrowLabel.setTextColor(color)
                        it.descriptionText.setTextColor(color)
                        it.categoryLabel.setTextColor(color)
                    }
                }
            }

        // Reads the same preference key again to colour the property labels bound by
        // bindingProperty.
        parseColorOrNull(AppPreferences.getValue("pref_color_grey_3"))
            .let {
                if (it != null) {
                    val color = it.toInt()
                    bindingProperty.let {
                        it.formatLabel.setTextColor(color)
                        it.sizeLabel.setTextColor(color)
                        it.languageLabel.setTextColor(color)
                    }
                }
            }

        // Everything in this block is skipped when no content details came with the intent.
        contentDetails?.let {
            val imageUrl = it.coverImage ?: ""
            val mutablePurchases = memberShelfVm.getLicensesByType(it.contentType)
            ContentNavigator.showShelfState(this, it, mutablePurchases)
            val favorite = it.isFavorite
            binding.favoriteCheck.isChecked = favorite ?: false
            binding.coverImage.loadImage(
                imageUrl,
                dpToPx(4),
                callback = CoverLoadCallback(this)
            )
            ContentAction.bindButton(binding.readButton, it)

            // The rental info is hidden for samples and for the "Free" license type.
            val v = if (it.isSample || it.licenseType == "Free") View.GONE else View.VISIBLE
            binding.rentalInfo.visibility = v
            // Set top title block
            binding.titleText.text = it.title ?: ""
            binding.authorText.text = it.author ?: ""

            val dateStr = it.uploadDate
            binding.dateText.text = dateStr?.toString() ?: ""

            // The formatted date replaces the raw text set just above, and a missing date shows as
            // "-".
            val dateConverted = it.uploadDate?.run {
                formatDate(this)
            } ?: "-"
            binding.dateText.text = dateConverted

            // Setup text
            binding.pagesText.text = (it.pageCount ?: 0).toString()
            binding.borrowCountText.text = (it.rentHistory ?: 0).toString()
            binding.descriptionText.run {
                text = it.description ?: ""
                // The description is hidden when it is empty or contains only whitespace.
                visibility = if (text.toString().trim()
                        .isNotEmpty()
                ) View.VISIBLE else View.GONE
            }

            ContentNavigator.showContentInfo(this, it)
        }

        // Set up page view
        binding.viewPager.run {
            setPageTransformer(
                PageDepthTransformer().apply {
                    transitionY = dpToPx(180)
                })
            // Keeps up to five pages on each side of the current page alive, so nearby detail
            // pages keep their state.
            offscreenPageLimit = 5
        }

        if (isWishlist == true) {
            presetContentIds = listOf("${contentDetails?.contentId}")
        }

        // The adapter receives the id list, the initial content and the cover transition name.
        // This happens after the wishlist replacement, so in that mode it gets a single page.
        binding.viewPager.adapter = DetailsPagerAdapter(
            supportFragmentManager, lifecycle,
            presetContentIds, contentDetails, binding.coverImage.transitionName
        )
        try {
            (binding.viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode =
                RecyclerView.OVER_SCROLL_NEVER
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        // Example: for ids ["x","y","z"] and contentId "y", index 1 is shown without animation. An
        // id that is not in the list, or no list at all, gives -1 and the pager stays on page 0.
        val index = presetContentIds?.indexOf(contentDetails?.contentId) ?: -1
        if (index in 0 until (presetContentIds?.size ?: 0)) {
            binding.viewPager.setCurrentItem(index, false)
        }

        // Touches on the blocker go to TouchInterceptor. Its visibility is switched together with
        // the action panel.
        binding.touchBlocker.setOnTouchListener(TouchInterceptor())

        ContentNavigator.setupBackNavigation(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the callback that onCreate registered.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * When the view model has a selected content, the pager replaces the placeholder and the
     * action panel is hidden. Otherwise, if updateView has already run once, it runs again for the
     * current id.
     */
    override fun onStart() {
        super.onStart()
        contentDetailsVm.run {
            when {
                selectedContent.value != null -> {
                    binding.viewPager.visibility = View.VISIBLE
                    binding.placeholderView.visibility = View.GONE
                    hideContent()
                }
                shouldUpdateView -> {
                    this@BookDetailsActivity.contentDetails?.contentId?.let { updateView(it) }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        contentDetailsVm.run {
            // Keeps contentDetails in line with the content selected in the view model, so that
            // later button binding and onStart use it.
            selectedContent.value?.let {
                this@BookDetailsActivity.contentDetails = it
            }
        }
    }

    /**
     * Ignores ids other than the current content's id. The touch blocker is shown at once, and
     * after 500 ms on the main thread the pager replaces the placeholder. hideContent then hides
     * the blocker and the action panel again.
     */
    fun updateView(id: String) {
        if (id != contentDetails?.contentId) return
        binding.touchBlocker.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            delay(500)
            withContext(Dispatchers.Main) {
                binding.viewPager.visibility = View.VISIBLE
                binding.placeholderView.visibility = View.GONE
                // Setting this flag makes onStart repeat this reveal after the activity is stopped
                // and restarted.
                shouldUpdateView = true
                hideContent()
            }
        }
    }

    /**
     * Only the "STYLE_SLIDE_RELATED_BOOK" section is handled. It opens a related-content list
     * filtered by "ContentRelated" for the current content id and type, using the fixed title
     * string shown.
     */
    override fun <T> onCustomAction(data: SectionData<T>?) {
        when (data?.sectionType) {
            "STYLE_SLIDE_RELATED_BOOK" -> {
                contentDetails?.let {
                    openContentList(
                        "หนังสือที่เกี่ยวข้อง", "ContentRelated",
                        contentRelated = it.contentId,
                        contentType = it.contentType
                    )
                }
            }
        }
    }

    companion object {

        /**
         * The starting percentage displayed when the progress snackbar is first created.
         */
        const val defaultValue = 0
    }
}
