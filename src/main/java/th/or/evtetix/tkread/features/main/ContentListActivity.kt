/*
 * Shows a refreshable store list for one segment set by the launching intent, such as search
 * results, a category, a set or the shelf's favourites. onCreate reads the extras and routes
 * LiveData from four view models to small handler objects. It also maps segment and content type
 * to a display type and adds a SwipeRefreshListFragment for it. The fragment calls back into
 * loadPage and loadItems, which pick a loader by segment. Category and subcategory filters are
 * kept both in fields and in AppPreferences. Row callbacks start nested lists and detail, rent,
 * booking, return and download flows, with download progress shown in a snackbar.
 */
package th.or.evtetix.tkread.features.main

import app.callbacks.BackPressClickListener
import app.callbacks.LibraryRefreshAction
import app.callbacks.LibrarySyncAction
import app.callbacks.BottomInsetListener
import app.callbacks.ContentListBackCallback
import app.callbacks.ContentLoadAction
import app.callbacks.ListTopInsetListener
import app.callbacks.ListResultCallback
import app.callbacks.BookTapHandler
import app.callbacks.ActivityStateHandler
import app.callbacks.DownloadResultHandler
import app.callbacks.PendingBookSelector
import app.callbacks.EbookListLambda
import app.callbacks.ContentListErrorHandler
import app.callbacks.FilterClickListener
import app.callbacks.SortToggleClickListener
import app.callbacks.ActivityActionHandler
import app.callbacks.ActivityUiHandler
import app.callbacks.RecommendationsErrorHandler
import app.callbacks.MagazineListLambda
import app.callbacks.ContentListResultHandler
import app.callbacks.ContentListFragmentHandler
import app.callbacks.DownloadFailureHandler
import app.callbacks.PendingBookSelectorCopy
import app.callbacks.ContentResponseHandler
import app.callbacks.MultiActionTask
import app.callbacks.ActivityEventHandler
import app.callbacks.ContentListLaunchAction
import app.callbacks.ContentUpdateCallback
import app.callbacks.contentListDelay
import app.base.BaseActivity
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.WaitingListJoinAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.AppDialogs
import app.ui.helpers.showDownloadConfirmDialog
import app.filter.ItemListAdapter
import app.filter.BookListAdapter.BookDownloadingModel
import app.filter.FragmentCallback
import app.filter.SwipeRefreshListFragment
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.model.CategoryItem
import app.image.isNetworkConnected
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.image.setLightStatusBar
import app.image.showToast
import app.preferences.AppPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.audiobook2.License
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.analytics.FirebaseAnalytics
import activity.contracts.IntentPassthroughContract
import app.files.FavouriteCache
import viewbinding2.ToolbarFragmentBinding
import app.extensions.RentalPrefs
import app.extensions.addFavourite
import app.extensions.openContentList
import app.extensions.openMemberShelfContent
import app.extensions.openLicensedContent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sorting.StoreSortingAdapter
import app.favourite.FavouriteViewModel
import app.favourite.FavouriteViewModelFactory
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import th.or.evtetix.tkread.R
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory
import app.library.viewmodel.RecommendContentsTask
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory

/**
 * ContentListActivity: Generic List Activity for Store Navigation & Search Results.
 */
class ContentListActivity : BaseActivity(), StoreSortingAdapter.OnSortSelectedListener {

    /**
     * Resolved from the shelf string resource on first use. segmentType is compared with it to
     * pick display type 4, hide both toolbar buttons and load favourites instead of store pages.
     */
    val permissionName by lazy { getString(R.string.shelf) }
    lateinit var binding: ToolbarFragmentBinding
    lateinit var fragment: SwipeRefreshListFragment<ContentModel>
    lateinit var contentDetailsVm: ContentDetailsViewModel
    lateinit var memberShelfVm: MemberShelfViewModel
    lateinit var favouriteVm: FavouriteViewModel
    lateinit var libraryVm: LibraryViewModel
    lateinit var downloadVm: SwipeRefreshListFragment.DownloadContentViewModel
    /**
     * Items passed in by the launcher. Mostly the first item is read: its content type, category
     * and subcategory serve as defaults for the display type, the filters and the loaders.
     * loadPage hands the whole list to the fragment for display types that are not loaded from the
     * network.
     */
    var contentList: ArrayList<ContentModel>? = null
    val downloadingItems = ArrayList<BookDownloadingModel>()
    /**
     * Chooses the display type, the loader branch in loadContentList and which toolbar buttons
     * stay visible. Null falls through to the default branches and loads nothing in
     * loadContentList.
     */
    var segmentType: String? = null
    /**
     * Needed by the "contentList" segment; when it is null, that segment requests nothing and its
     * callback is not called.
     */
    var homeSetId: String? = null

    var publisherId: String? = null
    var contentRelated: String? = null
    var contentType: String? = null
    var writerId: String? = null
    var eventSectionBannerClick: Boolean = false
    var isWishlist: Boolean = false
    /**
     * Exposed as a plain field for Java callers. It is read from the intent and passed unchanged
     * to the store loaders.
     */
    @JvmField
    var sortType: String? = null
    /**
     * Null until onCreate sets both to "0" for unfiltered segments or a filter callback picks a
     * value. While null, the subcategory and contentList loaders fall back to the first item's
     * ids. The values are mirrored in pref_category_filter_key and pref_subcategory_filter_key,
     * which the filter callbacks compare against.
     */
    var subcategoryFilter: String? = null
    var categoryFilter: String? = null

    /**
     * Item targeted by a shelf action; onDownloadProgress passes these three to onItemMenuClicked
     * again once a download reaches 100%.
     */
    var currentView: View? = null
    var currentPosition: Int = -1
    var currentContent: ContentModel? = null
    /**
     * Set at 100% progress to whether the progress snackbar was showing at that moment.
     */
    var snackbarCompleted = false
    var pendingTitle: String? = null
    /**
     * Lets onStart refresh the fragment just once rather than on every return to the activity.
     */
    var firstStart = true
    /**
     * While true, onItemProgressChanged ignores taps.
     */
    var loadingInProgress = false
    var analytics: FirebaseAnalytics? = null
    /**
     * Indefinite snackbar that shows the download percent. It is created by showProgressSnackbar,
     * rewritten by onDownloadProgress and cleared by dismissProgressSnackbar.
     */
    var progressSnackbar: Snackbar? = null

    /**
     * Registered as a field initialiser because activity result launchers must be registered
     * before the activity is started. Results go to ListResultCallback, and the launcher is handed
     * to the nested lists and shelf content opened from here.
     */
    val loginLauncher = registerForActivityResult(IntentPassthroughContract(), ListResultCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before updateFilterIcon and the extras below touch its views.
        binding = ToolbarFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_content)!!, ListTopInsetListener())
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.fragment_container)!!, BottomInsetListener())
        analytics = FirebaseAnalytics.getInstance(this)
        RentalPrefs.clearStoreSorting()
        updateFilterIcon()

        // Extras are optional. Without them, the fields read here keep their defaults, the display
        // type becomes 43, and the list starts unfiltered with category and subcategory "0".
        intent?.extras?.let { args ->
            contentList = args.getParcelableArrayListSafe("content-list-page-key-data", ContentModel::class.java)
            segmentType = args.getString("content-list-page-key-segment-type")
            homeSetId = args.getString("content-list-page-key-home-set-id")
            // The trimmed title becomes the header text; without a title, the layout's own header
            // text stays.
            args.getString("content-list-page-key-title")?.let { binding.headerText.text = it.trim().toString() }
            publisherId = args.getString("publisher-id")
            contentRelated = args.getString("content-related")
            contentType = args.getString("content-type")
            args.getString("publisher-name")
            writerId = args.getString("writer-id")
            eventSectionBannerClick = args.getBoolean("event-section-banner-click")
            isWishlist = args.getBoolean("is-wishlist")
            sortType = args.getString("sort-type")
        }

        setLightStatusBar()
        // Theme colours come from preferences, and a value that does not parse leaves the layout
        // colour as it is. The title colour tints both the back button icon and the header text.
        parseColorOrNull(AppPreferences.getString("pref_color_title"))?.let { color ->
            val filter = PorterDuffColorFilter(color.toInt(), PorterDuff.Mode.SRC_ATOP)
            binding.buttonTwo.drawable.colorFilter = filter
            binding.headerText.setTextColor(color.toInt())
        }
        parseColorOrNull(AppPreferences.getString("pref_color_navigation"))?.let { binding.listLayout.setBackgroundColor(it.toInt()) }
        parseColorOrNull(AppPreferences.getString("pref_color_body"))?.let { binding.fragmentContainer.setBackgroundColor(it.toInt()) }

        val libraryVmFactory = ViewModelFactory()
        libraryVm = ViewModelProvider(this, libraryVmFactory).get(LibraryViewModel::class.java)
        // Each LiveData goes to a handler object bound to this activity. The activity is the
        // lifecycle owner, so observation ends with it.
        libraryVm.contentLoading.observe(this, Observer(MagazineListLambda(0, this)))
        libraryVm.bannersLoading.observe(this, Observer(ActivityActionHandler(0, this)))
        libraryVm.chapterResult.observe(this, Observer(ContentListResultHandler(this)))
        libraryVm.filters.observe(this, Observer(ContentListFragmentHandler(this)))
        libraryVm.playerState.observe(this, Observer(ContentListFragmentHandler(this)))
        libraryVm.recommendations.observe(this, Observer(RecommendationsErrorHandler(this)))

        downloadVm = ViewModelProvider(this, SwipeRefreshListFragment.DownloadViewModelFactory())
            .get(SwipeRefreshListFragment.DownloadContentViewModel::class.java)

        val favFactory = FavouriteViewModelFactory()
        favouriteVm = ViewModelProvider(this, favFactory).get(FavouriteViewModel::class.java)
        favouriteVm.loading.observe(this, Observer(EbookListLambda(0, this)))
        favouriteVm.message.observe(this, Observer(ContentListErrorHandler(favouriteVm, this)))

        val contentDetailFactory = ContentDetailsViewModelFactory()
        contentDetailsVm = ViewModelProvider(this, contentDetailFactory).get(ContentDetailsViewModel::class.java)
        contentDetailsVm.loading.observe(this, Observer(ActivityStateHandler(0, this)))
        contentDetailsVm.license.observe(this, Observer(ActivityUiHandler(0, this)))
        contentDetailsVm.sampleLicense.observe(this, Observer(ActivityEventHandler(0, this)))

        val memberVmFactory = MemberShelfViewModelFactory(application)
        memberShelfVm = ViewModelProvider(this, memberVmFactory).get(MemberShelfViewModel::class.java)
        // These shelf lists are the values that onItemProgressChanged and checkMemberShelf search
        // by license id.
        memberShelfVm.ebooks.observe(this, Observer(PendingBookSelector(this)))
        memberShelfVm.magazines.observe(this, Observer(PendingBookSelectorCopy(this)))
        memberShelfVm.downloadResult.observe(this, Observer(DownloadFailureHandler(this)))
        memberShelfVm.encryptedContent.observe(this, Observer(DownloadResultHandler(this)))

        binding.buttonTwo.setOnClickListener(BackPressClickListener(this))
        binding.buttonThree.setOnClickListener(FilterClickListener(0, this))

        binding.buttonOne.setOnClickListener(SortToggleClickListener(this))
        // Back presses go through ContentListBackCallback, registered with this activity as
        // lifecycle owner.
        onBackPressedDispatcher.addCallback(this, ContentListBackCallback(this))

        // The first passed item's type wins over the content-type extra, with "ebook" as fallback.
        // The match against "video" below is case-sensitive.
        val type = contentList?.firstOrNull()?.contentType ?: contentType ?: "ebook"
        // Branch order matters: the shelf segment is checked before the search and set styles. Any
        // unlisted segment is decided only by type, giving 80 for video and 43 for everything
        // else. These are the display types loadPage and loadItems page by.
        val libraryType = when {
            segmentType == permissionName -> 4
            segmentType == "STYLE_SEARCH_RESULT_AUDIO_BOOK" -> 91
            segmentType == "STYLE_SEARCH_RESULT_VIDEO" -> 92
            segmentType == "STYLE_SEARCH_RESULT_BOOK" -> 93
            segmentType in listOf("STYLE_CATEGORY_BOOK", "newspaperSet", "magazineSet") -> 21
            else -> if (type == "video") 80 else 43
        }

        fragment = SwipeRefreshListFragment.newInstance(libraryType)
        // commit() is asynchronous, so the fragment's view and adapter may not exist yet when the
        // code below runs.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()

        // Both filter keys are cleared here and then set in the branch below, so values from an
        // earlier list do not carry over.
        AppPreferences.putString("pref_subcategory_filter_key", "")
        AppPreferences.putString("pref_category_filter_key", "")

        // For writer, publisher, related, subcategory and set-content lists, the first item's
        // category and subcategory become the stored filters, or "" if absent. The fields stay
        // null, so the subcategory and contentList loaders fall back to the item's ids. For
        // example, a list opened by onItemSelected arrives as "magazineSetContent" and filters by
        // that item's category.
        if (segmentType in listOf("WriterName", "PublisherName", "ContentRelated", "subcategory", "magazineSetContent")) {
            val subcategoryId = contentList?.firstOrNull()?.subcategoryId ?: ""
            AppPreferences.putString("pref_subcategory_filter_key", subcategoryId)
            val categoryId = contentList?.firstOrNull()?.categoryId ?: ""
            AppPreferences.putString("pref_category_filter_key", categoryId)

            val frag = fragment
            frag.headerEnabled = true
            val adapter = frag.gridAdapter
            // The adapter may not exist yet while the fragment is still being attached; compact
            // mode is then not applied here.
            if (adapter != null) {
                adapter.compactMode = true
                adapter.notifyItemChanged(0)
            }
        } else {
            // Every other segment starts unfiltered, with "0" in both the preferences and the
            // fields.
            AppPreferences.putString("pref_subcategory_filter_key", "0")
            AppPreferences.putString("pref_category_filter_key", "0")
            subcategoryFilter = "0"
            categoryFilter = "0"
        }

        // The sort toggle is hidden for video. The first item's type decides, compared ignoring
        // case, and the content-type extra is consulted only when no item type exists.
        val firstType = contentList?.firstOrNull()?.contentType
        if (firstType != null) {
            if (firstType.equals("video", ignoreCase = true)) {
                binding.buttonOne.visibility = View.GONE
            }
        } else if (contentType?.equals("video", ignoreCase = true) == true) {
            binding.buttonOne.visibility = View.GONE
        }

        // Search results and new content hide the filter button. Sets, category books and the
        // shelf hide both the sort toggle and the filter button.
        if (segmentType in listOf("STYLE_SEARCH_RESULT_AUDIO_BOOK", "STYLE_SEARCH_RESULT_VIDEO", "STYLE_SEARCH_RESULT_BOOK", "newContent")) {
            binding.buttonThree.visibility = View.GONE
        } else if (segmentType in listOf("newspaperSet", "magazineSet", "STYLE_CATEGORY_BOOK", permissionName)) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears store sorting again, matching the clear at the start of onCreate.
        RentalPrefs.clearStoreSorting()
    }

    override fun onStart() {
        super.onStart()
        // Only the first onStart refreshes the fragment; later starts, such as returning from a
        // nested list, keep the items already shown.
        if (firstStart) {
            firstStart = false
            fragment.refreshItems()
        }
    }

    /**
     * Called back by the fragment with its display type. Only 43 and 4 are loaded here; other
     * types just stop the spinner and leave their items to loadPage. For example, a "magazineSet"
     * list has type 21, so this stops refreshing and loadPage shows the passed list. The type here
     * comes from the first item or "ebook", without the content-type extra that loadPage also
     * consults.
     */
    override fun loadItems(tabPosition: Int, l: (List<Parcelable>) -> Unit) {
        val contentType = contentList?.firstOrNull()?.contentType ?: "ebook"
        when (tabPosition) {
            43, 4 -> loadContentList(contentType, l)
            else -> {
                fragment.stopRefreshing()
            }
        }
    }

    /**
     * Picks the loader by segmentType, and results come back through callback. Most
     * LibraryViewModel calls receive the current category, subcategory and sort with a final true
     * flag. Segments not listed reach the last branch, which loads only for the shelf segment with
     * a connection; otherwise callback is not called.
     */
    fun loadContentList(contentType: String, callback: (List<Parcelable>) -> Unit) {
        when (segmentType) {
            "newContent" -> libraryVm.loadPagedContent(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)
            "allContent" -> libraryVm.loadPagedItems(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)

            "recommend" -> libraryVm.viewModelScope.launch(
                Dispatchers.IO,
                block = RecommendContentsTask(sortType, contentType, categoryFilter, subcategoryFilter, libraryVm, callback)
            )
            "subcategory" -> {
                // Null fields fall back to the first item's ids, which is how a freshly opened
                // subcategory list filters before any filter is picked.
                val categoryFilter = categoryFilter ?: contentList?.firstOrNull()?.categoryId
                val subcategoryFilter = subcategoryFilter ?: contentList?.firstOrNull()?.subcategoryId
                libraryVm.loadPagedItems(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)
            }
            "contentList" -> homeSetId?.let {

                val categoryFilter = categoryFilter ?: contentList?.firstOrNull()?.categoryId
                val subcategoryFilter = subcategoryFilter ?: contentList?.firstOrNull()?.subcategoryId
                libraryVm.loadContentList(contentType, it,categoryFilter,subcategoryFilter, true, eventSectionBannerClick,sortType, callback)
            }
            "popular" -> libraryVm.loadHistory(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)
            "rentable" -> libraryVm.loadFavorites(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)
            "luckyShelf" -> libraryVm.loadRecommended(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)
            "almostQueue" -> libraryVm.loadFilteredItems(callback, contentType, categoryFilter, subcategoryFilter, sortType, true)
            "subcategory" -> {
                val first = contentList?.firstOrNull()
                libraryVm.loadPagedItems(callback, contentType, categoryFilter ?: first?.categoryId, subcategoryFilter ?: first?.subcategoryId, null, true)
            }

            else -> if (permissionName == segmentType && isNetworkConnected()) {
                // The shelf segment lists favourites, fetched only while a network connection is
                // present.
                favouriteVm.getFavoriteContent(true, callback)
            }
        }
    }

    override fun onSortSelected(filterPosition: Int) {
        // Refreshes only when more than one row counts. An ItemListAdapter counts one row fewer:
        // an itemCount of 3 gives 2 and refreshes, while 2 gives 1 and does nothing. A missing
        // list view or adapter counts as 0, and filterPosition is not read.
        var count = 0
        val view = fragment.view?.findViewById<RecyclerView>(R.id.top_rv)
        if (view != null) {
            count = if (view.adapter is ItemListAdapter<*>) {
                view.adapter?.itemCount?.minus(1) ?: 0
            } else {
                view.adapter?.itemCount ?: 0
            }
        }
        if (count > 1) {
            fragment.refreshItems()
        }
    }

    /**
     * Ignores null and empty ids, and ignores "0" while the stored key is "", which keeps lists
     * opened with a blank category as they are. A different id is stored in the field and
     * preference, the subcategory resets to "0", and the list refreshes; the same id again changes
     * nothing. For example, with "0" stored, picking "12" sets categoryFilter to "12" and the
     * subcategory to "0", then refreshes.
     */
    override fun onFilterChanged(category: ContentFilters.Category?) {
        if (category == null) return
        val id = category.categoryId
        if (!id.isNullOrEmpty()) {
            if (category.categoryId == "0" && AppPreferences.getString("pref_category_filter_key").isEmpty()) {
                return
            }
            if (category.categoryId != AppPreferences.getString("pref_category_filter_key")) {
                val newId = category.categoryId
                categoryFilter = newId
                AppPreferences.putString("pref_category_filter_key", newId ?: "")
                subcategoryFilter = "0"
                AppPreferences.putString("pref_subcategory_filter_key", "0")
                fragment.refreshItems()
            }
        }
    }

    /**
     * Follows the same rules as onFilterChanged for the subcategory key and leaves the category
     * alone. For example, with "5" stored, picking "5" again does nothing, while picking "7"
     * stores it and refreshes.
     */
    override fun onSortChanged(subcategory: ContentFilters.Subcategory?) {
        if (subcategory == null) return
        val id = subcategory.subcategoryId
        if (!id.isNullOrEmpty()) {
            if (subcategory.subcategoryId == "0" && AppPreferences.getString("pref_subcategory_filter_key").isEmpty()) {
                return
            }
            if (subcategory.subcategoryId != AppPreferences.getString("pref_subcategory_filter_key")) {
                val newId = subcategory.subcategoryId
                subcategoryFilter = newId
                AppPreferences.putString("pref_subcategory_filter_key", newId ?: "")
                fragment.refreshItems()
            }
        }
    }

    override fun onFiltersCleared() {
        // Sets the store filter preference to "RentAble" before refreshing; onRefreshRequested
        // does the same with "RentUnable".
        AppPreferences.putString("pref_store_filter_key", "RentAble")
        fragment.refreshItems()
    }

    override fun onRefreshRequested() {
        AppPreferences.putString("pref_store_filter_key", "RentUnable")
        fragment.refreshItems()
    }

    fun updateFilterIcon() {
        // View mode 0 shows the right arrow, and any other value shows the left arrow.
        val type = AppPreferences.viewMode
        binding.buttonOne.setImageDrawable(getDrawable(if (type == 0) R.drawable.ic_arrow_right_24 else R.drawable.ic_arrow_left_24))
    }

    /**
     * Opens a nested list for the tapped item as segment "magazineSetContent" with the item as its
     * only content. onCreate there then takes the item's category and subcategory as filters. A
     * missing title becomes "".
     */
    override fun onItemSelected(item: ContentModel?) {
        item?.let { itemSelected ->
            openContentList(itemSelected.title ?: "",
                "magazineSetContent",
                listOf(itemSelected),
                itemSelected.setId,
                result = loginLauncher)
        }
    }

    override fun onItemLongClicked(content: ContentModel?, list: List<ContentModel>?, v: View?) {
        content?.let { item ->
            val contentType = item.contentType ?: ""
            val contentId = item.contentId ?: ""
            // An item without a content id or type is still sent, using "".
            contentDetailsVm.getDetailsForTask(contentId, contentType, BookTapHandler(this, list?.mapNotNull { it.contentId } ?: emptyList(), v!!))
        }
    }

    override fun onItemProgressChanged(item: ContentModel?, callback: WaitingListBindAction?) {
        // Taps are ignored while a load is in progress and for items without a license id.
        if (loadingInProgress) return

        if (item == null || item.licenseId == null) {
            return
        }

        val licenseId = item.licenseId!!
        // Content already on the member shelf is opened instead of offered for download
        val isDownloaded = runCatching {
            // Shelf entries are matched by contentId against the item's license id. Any exception
            // while reading the lists counts as not downloaded, which leads to the download
            // dialog.
            memberShelfVm.magazines.value?.any { it.contentId == licenseId } == true ||
                    memberShelfVm.ebooks.value?.any { it.contentId == licenseId } == true
        }.getOrElse {
            it.printStackTrace()
            false
        }

        if (isDownloaded) {
            checkMemberShelf(licenseId)
            return
        }

        val title = item.title ?: "-"
        val contentType = item.contentType ?: "ebook"

        // The confirm action runs ContentLoadAction with the item, its type ("ebook" when absent)
        // and the row callback; the title falls back to "-".
        showDownloadConfirmDialog(title, ContentLoadAction(this, item, contentType, callback!!)::invoke)
    }

    /**
     * Opens the shelf entry whose contentId equals licenseId. While the shelf is downloading, the
     * progress snackbar is shown instead and nothing opens. Ebooks are searched before magazines,
     * a match dismisses the snackbar after opening, and errors are printed and swallowed.
     */
    fun checkMemberShelf(licenseId: String) {
        try {
            if (memberShelfVm.downloading) {
                showProgressSnackbar()
                return
            }
            memberShelfVm.ebooks.value?.let { ebooks ->
                ebooks.firstOrNull { it.contentId == licenseId }?.let { license ->
                    openLicensedContent(null, license.contentId, license.fileType, memberShelfVm)
                    dismissProgressSnackbar()
                }
            }
            memberShelfVm.magazines.value?.let { magazines ->
                magazines.firstOrNull { it.contentId == licenseId }?.let { license ->
                    openLicensedContent(null, license.contentId, license.fileType, memberShelfVm)
                    dismissProgressSnackbar()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun setItemChecked(item: ContentModel?, on: Boolean, done: ((Boolean) -> Unit)?) {
        // Logs "wishlist_click" with favorite set to add or delete. Outside the shelf segment, the
        // item goes to addFavourite. It also goes there when its license id is among the loaded
        // favourite titles. done is not called here.
        val eventName = if (on) "wishlist_click" else "wishlist_click"
        val bundle = if (on) {
            bundleOf("favorite" to "add")
        } else {
            bundleOf("favorite" to "delete")
        }
        analytics?.logEvent(eventName, bundle)
        if (segmentType != permissionName && item != null) {
            addFavourite(item, on)
        }
        favouriteVm.favoriteTitles.value?.let { favourites ->
            if (favourites.contains(item?.licenseId) && item != null) {
                addFavourite(item, on)
            }
        }
    }

    override fun onItemActionSelected(item: ContentModel?, handler: RentedRefreshAction?) {
        // rent_click is logged before the guest check, so guest taps are counted too. Guests get a
        // toast and items without a license id are ignored. Otherwise the rental period request
        // answers through ContentResponseHandler.
        val bundle = bundleOf("content_type" to item?.contentType)
        analytics?.logEvent("rent_click", bundle)
        if (AppPreferences.isGuestUser()) {
            showToast(msgStringResource = R.string.guest_cannot_download)
            return
        }

        item?.let { licensedContent ->
            val licenseId = licensedContent.licenseId
            if (licenseId != null) {
                val contentType = licensedContent.contentType ?: ""
                contentDetailsVm.getRentalPeriod(contentType, licenseId, ContentResponseHandler(licensedContent, this, contentType, licensedContent, handler!!))
            }
        }
    }

    override fun onItemMenuClicked(position: Int, content: ContentModel?, view: View?) {
        content?.let { item ->
            memberShelfVm.getLicenseForTask(item.licenseId!!) { license: License ->
                item.expireDate = license.expireDate
                item.rentalStatus = "Rented"
                openMemberShelfContent(license.toEntity(), view, memberShelfVm, loginLauncher,
                    ContentListDownloadAction(this, view, position, item, license))
            }
        }
    }

    override fun onItemFavoriteToggled(item: ContentModel?) {
        item?.let { content ->
            val contentType = if (content.contentType == "video") this.getString(R.string.return_action1)
            else this.getString(R.string.return_action)
            val bundle = bundleOf("content_type" to content.contentType)

            analytics?.logEvent("return_click", bundle)

            AppDialogs.confirmReturn(this, content.title ?: "", contentType) { MultiActionTask(content, 0, this).invoke() }
        }
    }

    fun showProgressSnackbar() {
        try {
            // Starts at 0% and stays until dismissed; onDownloadProgress rewrites its text in
            // place.
            val text = "${getString(R.string.book_download_snackbar)} 0%"
            progressSnackbar = Snackbar.make(binding.root, text, Snackbar.LENGTH_INDEFINITE)
            progressSnackbar?.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun dismissProgressSnackbar() {
        progressSnackbar?.dismiss()
        progressSnackbar = null
    }

    override fun onItemStatusChanged(item: ContentModel?, bookedCallback: WaitingListJoinAction?) {
        item?.let { booked ->
            booked.licenseId?.let {
                val title = booked.title ?: "-"
                val bundle = bundleOf("content_type" to booked.contentType)

                analytics?.logEvent("booked_cancel_click", bundle)

                AppDialogs.confirmCancelBooking(this, title, LibraryRefreshAction(this, booked, bookedCallback!!))
            }
        }
    }

    override fun onItemDetailsRequested(item: ContentModel?, cb: LicenseBookingAction?) {
        // Guests are refused with a toast before anything else. Booking needs a license id and
        // uses "ebook" when the type is missing.
        if (AppPreferences.isGuestUser()) {
            showToast(msgStringResource = R.string.guest_cannot_download)
            return
        }

        item?.let { getItem ->
            getItem.licenseId?.let {
                val title = getItem.title ?: "-"
                val type = getItem.contentType ?: "ebook"
                AppDialogs.confirmBooking(this, title, LibrarySyncAction(this, type, getItem, cb!!))
            }
        }
    }

    override fun loadPage(mode: Int, q: FragmentCallback) {
        // Display types 80, 43 and 4 go through the pending favourites cache, with the content
        // type in a Ref holder for ContentListLaunchAction. Types 93, 92, 91 and 20 run
        // contentListDelay on a separate IO scope that is not bound to the activity. Any other
        // type, such as 21 for sets and category books, hands the intent's list to the fragment as
        // it is, possibly null.
        val type = contentList?.firstOrNull()?.contentType ?: contentType ?: "ebook"
        when (mode) {
            80, 43, 4 -> FavouriteCache.processPendingFavourites(this, ContentListLaunchAction(this, Ref.ObjectRef<String>().also { it.element = type }, q))
            93, 92, 91, 20 -> CoroutineScope(Dispatchers.IO).launch { contentListDelay(ContentUpdateCallback(0, this@ContentListActivity, q)) }
            else -> q.invoke(contentList)
        }
    }

    override fun onDownloadRequested(data: CategoryItem) {
        val contentType = data.contentType
        val subcategoryId = data.subcategoryId
        val categoryId = data.categoryId
        val subcategoryName = data.subcategoryName

        try {
            // A card without a content type loads its details through libraryVm. With a type but
            // no subcategory name, the passed item with the category name as title and the same
            // ids opens as a nested set list; no match does nothing. Otherwise the card converts
            // to content and opens as a "subcategory" list titled with the subcategory name.
            if (contentType.isNullOrEmpty()) {
                libraryVm.loadDetail(categoryId, subcategoryId, subcategoryName)
            } else if (subcategoryName.isNullOrEmpty()) {
                val item = contentList?.firstOrNull { it.title == data.categoryName && it.categoryId == categoryId && it.subcategoryId == subcategoryId }
                item?.let { onItemSelected(it) }
            } else {
                val item = data.toContent()
                openContentList(subcategoryName, "subcategory", item?.let { listOf(it) }, result = loginLauncher)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** A card with no subcategory (a set's) is opened as onDownloadRequested opens any card: the set's own list. */
    override fun onFiltersApplied(data: CategoryItem) = onDownloadRequested(data)

    override fun onDownloadProgress(licenseId: String, progress: Float) {
        // Runs on the main thread through the details view model's scope. percent truncates: 0.456
        // gives 45 and 0.999 gives 99, so completion runs only when it comes out as exactly 100.
        // The text is replaced inside the snackbar's content layout message view.
        contentDetailsVm.viewModelScope.launch(Dispatchers.Main) {
            val percent = (progress * 100).toInt()
            val text = getString(R.string.book_download_snackbar) + " $percent%"
            progressSnackbar?.let {
                ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.text = text
            }
            if (percent == 100) {
                // At completion, the local and offline license copies are removed before the item
                // is reopened.
                memberShelfVm.removeLocalLicense(licenseId)
                memberShelfVm.deleteOfflineLicense(licenseId)
                snackbarCompleted = progressSnackbar?.isShown == true
                // Give the shelf time to refresh before reopening the current item
                memberShelfVm.viewModelScope.launch(Dispatchers.IO) {
                    delay(700L)
                    withContext(Dispatchers.Main) {
                        onItemMenuClicked(currentPosition, currentContent, currentView)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Nine contributor role names; writerRoles and contentTypes both return this same list.
         */
        val SEGMENT_TYPES = listOf(
            "motion and animation", "mix engineer", "illustrator", "translator", "coAuthor", "narrator", "created", "author", "editor")
        val writerRoles get() = SEGMENT_TYPES
        val contentTypes get() = SEGMENT_TYPES
        fun refreshContentList(act: ContentListActivity) = showRefreshing(act)

        @JvmStatic
        fun showRefreshing(act: ContentListActivity) {
            try {
                val f = act.fragment
                val refresh = f.view?.findViewById<SwipeRefreshLayout>(R.id.top_swipe_refresh)
                refresh?.isRefreshing = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
