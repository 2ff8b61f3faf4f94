/*
 * Shows a filtered search result list and handles every action its items offer. onCreate reads the
 * page data, keyword and segment type from the intent, colours the toolbar from stored
 * preferences, binds each view model's LiveData to a handler object, and puts a
 * SwipeRefreshListFragment in the container with a list style chosen by segment type. The fragment
 * calls back into the overridden methods, which read and write filter keys in AppPreferences, log
 * analytics events, and hand work to view models or dialog helpers. The category and subcategory
 * filters are kept both in fields and in preferences. Download progress is shown in an indefinite
 * snackbar, which onDownloadProgress rewrites and dismissSnackbar closes.
 */
package th.or.evtetix.tkread.features.main

import app.callbacks.SearchDownloadHandler
import app.callbacks.SearchDownloadFailureHandler
import app.callbacks.MultiResultCallback
import app.callbacks.StatusBarInsetListener
import app.callbacks.ClickDispatcher
import app.callbacks.FilterClickListener
import app.callbacks.ToggleClickListener
import app.callbacks.SearchResponseHandler
import app.callbacks.FilteredLibraryAction
import app.callbacks.FilteredLibraryLoadAction
import app.callbacks.FilteredSearchLaunchLambda
import app.callbacks.FilteredSearchShelfLambda
import app.callbacks.FilteredSearchLoadLambda
import app.callbacks.FilteredSearchBackCallback
import app.callbacks.SearchResultHandler
import app.callbacks.FilteredSearchResponseHandler
import app.callbacks.FilteredSearchLoadingHandler
import app.callbacks.SearchHistoryHandler
import app.callbacks.LoadingIndicatorHandler
import app.callbacks.ActivityEventHandler3
import app.callbacks.HistoryUpdateHandler
import app.callbacks.ViewStateHandler
import app.callbacks.SearchResultSelectCallback
import app.callbacks.FilteredResultSelectCallback
import app.base.BaseActivity
import app.filter.SwipeRefreshListFragment
import app.filter.FragmentCallback
import app.filter.ItemListAdapter
import app.sorting.StoreSortingAdapter
import app.content.model.ContentModel
import app.content.model.ContentFilters
import app.model.CategoryItem
import app.favourite.FavouriteViewModel
import app.favourite.FavouriteViewModelFactory
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import app.preferences.AppPreferences
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.image.setLightStatusBar
import app.image.showToast
import app.extensions.openContentList
import app.extensions.openLicensedContent
import app.extensions.openMemberShelfContent
import app.extensions.openBookDetailsNotWishlisted
import app.extensions.openPodcastDetails
import app.extensions.openVideoDetails
import app.extensions.addFavourite
import app.files.FavouriteCache
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.WaitingListJoinAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.showBookingDialog
import app.ui.helpers.showDownloadConfirmDialog
import app.ui.helpers.showCancelBookingDialog
import app.ui.helpers.showReturnDialog
import viewbinding2.ToolbarFragmentBinding
import app.filter.BookListAdapter.BookDownloadingModel
import activity.contracts.IntentPassthroughContract
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.analytics.FirebaseAnalytics
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.R

class FilteredSearchResultActivity : BaseActivity(), StoreSortingAdapter.OnSortSelectedListener {

    lateinit var binding: ToolbarFragmentBinding
    /**
     * Assigned in onCreate. showLoading and the refresh calls throw
     * UninitializedPropertyAccessException if they run before onCreate.
     */
    lateinit var fragment: SwipeRefreshListFragment<ContentModel>
    lateinit var contentDetailsVm: ContentDetailsViewModel
    lateinit var memberShelfVm: MemberShelfViewModel
    lateinit var favouriteVm: FavouriteViewModel
    lateinit var libraryVm: LibraryViewModel
    lateinit var fragmentVm: SwipeRefreshListFragment.DownloadContentViewModel

    /**
     * The list passed under "page-key-data". Only its first element, at DEFAULT_INDEX, is read: it
     * gives the content type and the fallback category and subcategory ids.
     */
    var pageData: ArrayList<ContentModel>? = null

    var segmentType: String? = null
    /**
     * These mirror the filter preference keys. loadItems uses the first page item's ids only while
     * a field is null, but onCreate sets both fields to "0".
     */
    var subcategoryFilter: String? = null
    var categoryFilter: String? = null
    /**
     * onDownloadProgress replays onItemMenuClicked with anchorView, selectedContent and
     * currentIndex once a download reaches 100%. While selectedContent is null, that replay
     * returns at once.
     */
    var anchorView: View? = null
    var selectedContent: ContentModel? = null
    /**
     * Set at the end of a download to whether the progress snackbar is still visible.
     */
    var snackbarShowing: Boolean = false
    var pendingLicenseId: String? = null
    /**
     * Makes onStart refresh the list only on the first start.
     */
    var firstStart = true
    /**
     * While true, onItemProgressChanged ignores taps.
     */
    var loading = false
    var analytics: FirebaseAnalytics? = null
    var snackbar: Snackbar? = null
    var searchKeyword: String = ""
    var currentIndex: Int = -1
    val downloadingItems = ArrayList<BookDownloadingModel>()
    val downloadVm get() = fragmentVm
    /**
     * A delegated property: reads and writes go straight to snackbarShowing, so both names share
     * one value.
     */
    var openSampleAfterDownload by this::snackbarShowing
    fun onDelayTaskStart() = showLoading()

    /**
     * Registered when the activity is constructed, because registerForActivityResult must run
     * before the activity is started. It is passed to every open* call, so their results come back
     * through MultiResultCallback.
     */
    val licenseLauncher = registerForActivityResult(
        IntentPassthroughContract(), MultiResultCallback(this)
    )

    /**
     * Opens a "magazineSetContent" list keyed by the item's setId that contains only this item. A
     * null item is ignored, and a null title becomes "".
     */
    override fun onItemSelected(content: ContentModel?) {
        val c = content ?: return
        openContentList(
            c.title ?: "",
            "magazineSetContent",
            listOf(c),
            c.setId,
            null,
            null,
            null,
            null,
            null,
            false,
            licenseLauncher
        )
    }

    /** Shows the list's refresh spinner while a search page loads (LoadingIndicatorHandler). */
    fun showLoading() {
        // The safe calls make this do nothing while the fragment has no view. Unlike
        // setListRefreshing, it does not guard against an unassigned fragment.
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.top_swipe_refresh)?.isRefreshing = true
    }

    /**
     * Starts a new indefinite snackbar at 0% and keeps it in snackbar, so onDownloadProgress can
     * rewrite its text and dismissSnackbar can close it. Any exception is printed and swallowed.
     */
    fun showDownloadProgress() {
        try {
            val msg = "${getString(R.string.download_title)} 0%"
            snackbar = Snackbar.make(binding.root, msg, Snackbar.LENGTH_INDEFINITE)
            snackbar?.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onRefreshRequested() {
        // The store filter preference is written before the refresh is requested. onFiltersCleared
        // stores "RentAble" the same way.
        AppPreferences.putString("pref_store_filter_key", "RentUnable")
        fragment.refreshItems()
    }

    /**
     * Fetches the item's license; contentId!! throws if the id is null. The callback copies the
     * license's downloadTimestamp into the item and marks it "Rented". It then opens the shelf
     * content with a FilteredSearchDownloadAction that carries the position, item and license.
     */
    override fun onItemMenuClicked(position: Int, content: ContentModel?, view: View?) {
        val c = content ?: return
        memberShelfVm.getLicenseForTask(
            c.contentId!!
        ) { license ->
            c.downloadTimestamp = license.downloadTimestamp
            c.rentalStatus = "Rented"
            openMemberShelfContent(
                license.toEntity(),
                view,
                memberShelfVm,
                licenseLauncher,
                FilteredSearchDownloadAction(this, view, position, c, license)
            )
        }
    }

    override fun onItemActionSelected(content: ContentModel?, action: RentedRefreshAction?) {
        val eventParams = Bundle()
        eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content?.contentType)
        // Logged before the guest check, so guest taps are counted too.
        analytics?.logEvent("rent_click", eventParams)

        if (AppPreferences.isGuestUser) {
            showToast(this, null, R.string.no_link_login)
            return
        }
        content?.contentId?.let {
            val ct = content.contentType ?: ""
            // Runs only when the item and its id are non-null. action!! throws if no action was
            // given.
            contentDetailsVm.getRentalPeriod(ct, it, SearchResponseHandler(content, this, ct, content, action!!))
        }
    }

    override fun onItemFavoriteToggled(content: ContentModel?) {
        val c = content ?: return
        // Shows a return confirmation, not a favourite toggle. Videos get items_return and every
        // other type gets book_return.
        val msg = getString(if (c.contentType == "video") R.string.items_return else R.string.book_return)
        val eventParams = Bundle()
        eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, c.contentType)
        analytics?.logEvent("return_click", eventParams)
        showReturnDialog(c.title ?: "", msg, FilteredSearchShelfLambda(c, this))
    }

    override fun onItemDetailsRequested(content: ContentModel?, action: LicenseBookingAction?) {
        // The guest check comes before logging here, so guest taps log no book_click. A missing
        // title shows as "-" and a missing type defaults to "ebook".
        if (AppPreferences.isGuestUser) {
            showToast(this, null, R.string.no_link_login)
            return
        }
        content?.let { c ->
            if (c.contentId == null) return
            val title = c.title ?: "-"
            val ct = c.contentType ?: "ebook"
            val eventParams = bundleOf("content_type" to ct)
            analytics?.logEvent("book_click", eventParams)
            showBookingDialog(title, FilteredLibraryAction(this, ct, c, action!!))
        }
    }

    /**
     * Worked cases: stored "" with category "0" returns with no refresh. Stored "0" with category
     * "12" stores "12", resets the subcategory to "0" in both the field and the preference, and
     * refreshes. Choosing the stored category again does nothing.
     */
    override fun onFilterChanged(category: ContentFilters.Category?) {
        val categoryId = category?.categoryId ?: return
        if (categoryId.isEmpty()) return
        val currentCategoryFilter = category.categoryId
        if (currentCategoryFilter == "0" && AppPreferences.getString("pref_category_filter_key").isEmpty()) return
        if (currentCategoryFilter != AppPreferences.getString("pref_category_filter_key")) {
            categoryFilter = category.categoryId
            AppPreferences.putString("pref_category_filter_key", category.categoryId ?: "")
            subcategoryFilter = "0"
            AppPreferences.putString("pref_subcategory_filter_key", "0")
            fragment.refreshItems()
        }
    }

    /**
     * Same pattern for the subcategory alone; the category filter is left unchanged.
     */
    override fun onSortChanged(subcategory: ContentFilters.Subcategory?) {
        val subCatId = subcategory?.subcategoryId ?: return
        if (subCatId.isEmpty()) return
        val currentSubCatFilter = subcategory.subcategoryId
        if (currentSubCatFilter == "0" && AppPreferences.getString("pref_subcategory_filter_key").isEmpty()) return
        if (currentSubCatFilter != AppPreferences.getString("pref_subcategory_filter_key")) {
            subcategoryFilter = subcategory.subcategoryId
            AppPreferences.putString("pref_subcategory_filter_key", subcategory.subcategoryId ?: "")
            fragment.refreshItems()
        }
    }

    /**
     * position is not used. An ItemListAdapter has one row taken off its count: an adapter count
     * of 3 gives 2 and refreshes, while 2 gives 1 and does not. With no RecyclerView the count
     * stays 0.
     */
    override fun onSortSelected(position: Int) {
        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.top_rv)
        var itemCount = 0
        recyclerView?.let { rv ->
            itemCount = when (rv.adapter) {
                is ItemListAdapter<*> -> (rv.adapter?.itemCount ?: 1) - 1
                else -> rv.adapter?.itemCount ?: 0
            }
        }
        if (itemCount > 1) {
            fragment.refreshItems()
        }
    }

    override fun onFiltersCleared() {
        AppPreferences.putString("pref_store_filter_key", "RentAble")
        fragment.refreshItems()
    }

    /**
     * While the shelf view model reports a download in progress, only the progress snackbar is
     * shown. Otherwise the ebook list is searched first and then the magazine list. Each match
     * opens the licensed content and dismisses the snackbar.
     */
    fun openLicenseById(licenseId: String) {
        try {
            val vm = memberShelfVm
            if (vm.downloading) {
                showDownloadProgress()
                return
            }
            vm.ebooks.value?.firstOrNull { it.contentId == licenseId }?.let {
                openLicensedContent(null, it.contentId, it.fileType, memberShelfVm)
                dismissSnackbar()
            }
            memberShelfVm.magazines.value?.firstOrNull { it.contentId == licenseId }?.let {
                openLicensedContent(null, it.contentId, it.fileType, memberShelfVm)
                dismissSnackbar()
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * param is not used. The content type comes from the first page item, defaulting to "ebook". A
     * non-null filter field wins over that item's ids.
     */
    override fun loadItems(param: Int, callback: (List<Parcelable>) -> Unit) {
        val firstContent = pageData?.getOrNull(DEFAULT_INDEX)
        val ct = firstContent?.contentType ?: "ebook"
        val catId = categoryFilter ?: firstContent?.categoryId
        val subCatId = subcategoryFilter ?: firstContent?.subcategoryId
        libraryVm.search(callback, ct, searchKeyword, catId, subCatId, true)
    }

    // The icon reflects the stored view mode
    fun updateFilterIcon() {
        // View mode 0 shows the grid icon; any other value shows the list icon.
        val drawable = getDrawable(if (AppPreferences.viewMode == 0) R.drawable.ic_view_grid else R.drawable.ic_view_list)
        binding.buttonThree.setImageDrawable(drawable)
    }

    override fun onItemStatusChanged(content: ContentModel?, action: WaitingListJoinAction?) {
        // Opens the cancel-booking dialog only for an item with an id. action!! throws if no
        // action was given.
        if (content != null && content.contentId != null) {
            val title = content.title ?: "-"
            val eventParams = Bundle()
            eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content.contentType)
            analytics?.logEvent("booked_cancel_click", eventParams)
            showCancelBookingDialog(title, FilteredLibraryLoadAction(this, content, action!!))
        }
    }

    override fun onDownloadRequested(data: CategoryItem) {
        try {
            val itemId = data.contentType
            val subcategoryId = data.subcategoryId
            val categoryId = data.categoryId
            val subcategoryName = data.subcategoryName
            // Three cases. A type plus a subcategory name opens a one-item "subcategory" list; if
            // toContent returns null, a null list is passed. A type with no name forwards the page
            // item whose title, category and subcategory match to onItemSelected. No type fetches
            // the subcategory content through libraryVm.
            if (!itemId.isNullOrEmpty()) {
                if (!subcategoryName.isNullOrEmpty()) {
                    val contents = data.toContent()?.let { listOf(it) }
                    openContentList(
                        subcategoryName,
                        "subcategory",
                        contents,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        licenseLauncher
                    )
                    return
                }
                pageData?.firstOrNull {
                    it.title == data.categoryName && it.categoryId == categoryId && it.subcategoryId == subcategoryId
                }?.let { onItemSelected(it) }
                return
            }
            libraryVm.fetchSubcategoryContent(categoryId, subcategoryId, subcategoryName)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onItemProgressChanged(content: ContentModel?, action: WaitingListBindAction?) {
        if (loading || content == null || content.contentId == null) return
        val assetId = content.contentId!!
        // Content already on the shelf is opened instead of borrowed again
        var onShelf = false
        // If the shelf lookup fails, the item is treated as not on the shelf and falls through to
        // the download dialog.
        try {
            val vm = memberShelfVm
            val inMagazines = vm.magazines.value?.any { it.contentId == assetId }
            val inEbooks = vm.ebooks.value?.any { it.contentId == assetId }
            onShelf = inEbooks == true || inMagazines == true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (onShelf) {
            openLicenseById(content.contentId!!)
            return
        }
        val title = content.title ?: "-"
        val ct = content.contentType ?: "ebook"
        // ::invoke passes the lambda object's bound invoke as the dialog's callback.
        showDownloadConfirmDialog(title, FilteredSearchLoadLambda(this, content, ct, action!!)::invoke)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setContentView and before updateFilterIcon, which
        // writes to binding.buttonThree.
        binding = ToolbarFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws if the layout has no R.id.main view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!, StatusBarInsetListener())

        analytics = FirebaseAnalytics.getInstance(this)
        updateFilterIcon()

        // With no extras, every field keeps its default and the keyword stays "".
        intent?.extras?.let { bundle ->
            pageData = bundle.getParcelableArrayListSafe("page-key-data", ContentModel::class.java)
            segmentType = bundle.getString("page-key-segment-type")
            searchKeyword = bundle.getString("page-key-search-keyword") ?: ""
            bundle.getString("page-key-title")?.let { title ->
                binding.headerText.text = title.trim()
            }
        }

        setLightStatusBar(this)

        // When parseColorOrNull returns null, the layout's own colours stay; a parsed colour is
        // passed on as an Int.
        val tc = AppPreferences.getString("pref_color_title").parseColorOrNull()
        tc?.let { color ->
            binding.buttonOne.drawable.colorFilter = PorterDuffColorFilter(color.toInt(), PorterDuff.Mode.SRC_ATOP)
            binding.headerText.setTextColor(color.toInt())
        }
        val nc = AppPreferences.getString("pref_color_navigation").parseColorOrNull()
        nc?.let { color ->
            binding.listLayout.setBackgroundColor(color.toInt())
        }
        val bc = AppPreferences.getString("pref_color_body").parseColorOrNull()
        bc?.let { color ->
            binding.fragmentContainer.setBackgroundColor(color.toInt())
        }

        // Each LiveData is observed with this activity as lifecycle owner, so delivery follows the
        // activity's lifecycle. Each handler receives DEFAULT_INDEX and the activity.
        libraryVm = ViewModelProvider(this, ViewModelFactory()).get(LibraryViewModel::class.java).apply {
            bannersLoading.observe(this@FilteredSearchResultActivity, Observer(LoadingIndicatorHandler(DEFAULT_INDEX, this@FilteredSearchResultActivity)))
            contentLoading.observe(this@FilteredSearchResultActivity, Observer(ActivityEventHandler3(DEFAULT_INDEX, this@FilteredSearchResultActivity)))
            playerState.observe(this@FilteredSearchResultActivity, Observer(HistoryUpdateHandler(DEFAULT_INDEX, this@FilteredSearchResultActivity)))
            downloadResult.observe(this@FilteredSearchResultActivity, Observer(ViewStateHandler(DEFAULT_INDEX, this@FilteredSearchResultActivity)))
        }

        fragmentVm = ViewModelProvider(this, SwipeRefreshListFragment.DownloadViewModelFactory())
            .get(SwipeRefreshListFragment.DownloadContentViewModel::class.java)

        favouriteVm = ViewModelProvider(this, FavouriteViewModelFactory()).get(FavouriteViewModel::class.java).apply {
            loading.observe(this@FilteredSearchResultActivity, Observer(FilteredSearchLoadingHandler(this@FilteredSearchResultActivity)))
            message.observe(this@FilteredSearchResultActivity, Observer(SearchHistoryHandler(this, DEFAULT_INDEX, this@FilteredSearchResultActivity)))
        }

        contentDetailsVm = ViewModelProvider(this, ContentDetailsViewModelFactory()).get(ContentDetailsViewModel::class.java).apply {
            license.observe(this@FilteredSearchResultActivity, Observer(SearchResultHandler(DEFAULT_INDEX, this@FilteredSearchResultActivity)))
            sampleLicense.observe(this@FilteredSearchResultActivity, Observer(FilteredSearchResponseHandler(DEFAULT_INDEX, this@FilteredSearchResultActivity)))
        }

        memberShelfVm = ViewModelProvider(this, MemberShelfViewModelFactory(application)).get(MemberShelfViewModel::class.java).apply {
            ebooks.observe(this@FilteredSearchResultActivity, Observer(SearchResultSelectCallback(this@FilteredSearchResultActivity)))
            magazines.observe(this@FilteredSearchResultActivity, Observer(FilteredResultSelectCallback(this@FilteredSearchResultActivity)))
            detailsResult.observe(this@FilteredSearchResultActivity, Observer(SearchDownloadHandler(this@FilteredSearchResultActivity)))
            downloadResult.observe(this@FilteredSearchResultActivity, Observer(SearchDownloadFailureHandler(this@FilteredSearchResultActivity)))
        }

        binding.buttonOne.setOnClickListener(ClickDispatcher(DEFAULT_INDEX, this))
        binding.buttonTwo.setOnClickListener(FilterClickListener(DEFAULT_INDEX, this))
        binding.buttonThree.setOnClickListener(ToggleClickListener(DEFAULT_INDEX, this))

        onBackPressedDispatcher.addCallback(this, FilteredSearchBackCallback(this))

        // Audio-book and video search segments each get their own list style. Any other segment
        // type, including null, gets 97 (the search display types loadPage pages by).
        val style = when (segmentType) {
            "STYLE_SEARCH_AUDIO_BOOK_WITH_FILTER" -> 99
            "STYLE_SEARCH_VIDEO_WITH_FILTER" -> 98
            else -> 97
        }
        fragment = SwipeRefreshListFragment.newInstance(style)
        // The fragment transaction goes on the back stack. The back press itself is routed through
        // FilteredSearchBackCallback registered above.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit()

        // Both keys are written as "" and then as "0", so after creation each preference and field
        // holds "0". Picking category or subcategory "0" then matches the stored value and does
        // not refresh.
        AppPreferences.putString("pref_subcategory_filter_key", "")
        AppPreferences.putString("pref_category_filter_key", "")
        AppPreferences.putString("pref_subcategory_filter_key", "0")
        AppPreferences.putString("pref_category_filter_key", "0")
        subcategoryFilter = "0"
        categoryFilter = "0"

        // The view-mode button is hidden when the first item's type is "video", ignoring case. The
        // filter button is always hidden.
        pageData?.getOrNull(DEFAULT_INDEX)?.let { firstItem ->
            if (firstItem.contentType?.equals("video", ignoreCase = true) == true) {
                binding.buttonThree.visibility = View.GONE
            }
        }
        binding.buttonTwo.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Later starts, such as returning from a details screen, keep the list as it is.
        if (firstStart) {
            firstStart = false
            fragment.refreshItems()
        }
    }

    override fun onDownloadProgress(licenseId: String, progress: Float) {
        // Work is launched on Dispatchers.Main, so the snackbar is updated on the main thread
        // whichever thread reports progress.
        contentDetailsVm.viewModelScope.launch(Dispatchers.Main) {
            // progress is a fraction, and toInt truncates: 0.456 gives 45. 0.999 gives 99, which
            // does not reach the completion branch.
            val percent = (progress * 100).toInt()
            val msg = "${getString(R.string.download_title)} $percent%"
            snackbar?.let { sb ->
                val content = (sb.view as ViewGroup).getChildAt(0)
                (content as SnackbarContentLayout).messageView.text = msg
            }
            if (percent == 100) {
                // At exactly 100% the local and offline license records are removed. Then, after a
                // 700 ms wait off the main thread, the stored item is reopened on the main thread.
                memberShelfVm.removeLocalLicense(licenseId)
                memberShelfVm.deleteOfflineLicense(licenseId)
                snackbarShowing = snackbar != null && snackbar!!.isShown
                memberShelfVm.viewModelScope.launch(Dispatchers.IO) {
                    delay(700)
                    withContext(Dispatchers.Main) {
                        onItemMenuClicked(currentIndex, selectedContent, anchorView)
                    }
                }
            }
        }
    }

    /**
     * Audio books open podcast details; videos, magazines and ebooks open their details screens
     * with the content ids from extra. Any other type is ignored.
     */
    override fun onItemLongClicked(content: ContentModel?, extra: List<ContentModel>?, view: View?) {
        val c = content ?: return
        val type = c.contentType
        when {
            (type == "audioBook") -> openPodcastDetails(this, c, view, licenseLauncher)
            (type == "video") -> openVideoDetails(c, extra?.mapNotNull { it.contentId }, view, licenseLauncher)
            (type == "magazine" || type == "ebook") ->
                openBookDetailsNotWishlisted(c, extra?.mapNotNull { it.contentId }, view, licenseLauncher)
        }
    }

    fun dismissSnackbar() {
        snackbar?.dismiss()
        // Clearing the field makes later progress updates skip the snackbar.
        snackbar = null
    }

    override fun setItemChecked(content: ContentModel?, checked: Boolean, callback: ((Boolean) -> Unit)?) {
        if (checked) {
            // The favourite event is logged as "add" or "delete" to match checked.
            val eventParams = bundleOf("favorite" to "add")
            analytics?.logEvent("wishlist_click", eventParams)
        } else {
            val eventParams = bundleOf("favorite" to "delete")
            analytics?.logEvent("wishlist_click", eventParams)
        }

        // The check-change is logged every time, and addFavourite runs for any non-null content.
        if (content != null) {
            addFavourite(content, checked)
        }
    }

    /**
     * Only positions 97 to 99, the list styles chosen in onCreate, go through
     * FavouriteCache.processPendingFavourites, with a lambda that carries the content type and
     * fragment callback. Other positions do nothing.
     */
    override fun loadPage(position: Int, fragmentCallback: FragmentCallback) {
        val firstContent = pageData?.getOrNull(DEFAULT_INDEX)
        val ct = firstContent?.contentType ?: "ebook"
        if (position == 99 || position == 98 || position == 97) {
            FavouriteCache.processPendingFavourites(
                this, FilteredSearchLaunchLambda(this, ct, fragmentCallback)
            )
        }
    }

    companion object {
        /**
         * Index into pageData, and the index every handler constructed in onCreate receives.
         */
        const val DEFAULT_INDEX = 0
        fun showProgress(activity: FilteredSearchResultActivity) = setListRefreshing(activity)

        @JvmStatic
        fun setListRefreshing(activity: FilteredSearchResultActivity) {
            try {
                activity.fragment.view
                    ?.findViewById<SwipeRefreshLayout>(R.id.top_swipe_refresh)
                    ?.setRefreshing(true)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
