/*
 * Hosts the app's bottom-navigation screen: onCreate builds the view binding by hand, obtains
 * eight view models, binds their LiveData to observer classes and starts the first loads on IO
 * coroutines. The SearchEventManager callbacks, called from fragments and adapters, turn taps into
 * analytics events, confirmation dialogs, view-model requests or navigation through
 * openContentDetails and openContentList, with results returning through filteredSearchLauncher.
 * currentFragment, the download snackbar and the pending writer and publisher ids are state shared
 * across these paths. onStart picks an in-app review or an update check, onResume restores the
 * podcast mini player, onStop syncs reading, and onCreate and onNewIntent both route notification
 * extras.
 */
package th.or.evtetix.tkread.features.main

import actions.RestartClickListener
import alerts.NotificationDialogs
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.image.DismissOrRefreshListener
import callbacks.UpdateInfoHandler
import app.search2.SearchEventManager
import app.category.CategoryViewModel
import app.category.CategoryViewModelFactory
import app.category.SubcategoryContentLoader
import app.category.listAudiobookCategories
import app.category.BookCategoriesLoader
import app.category.MagazineCategoriesLoader
import app.category.CategoryListLoader
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.snackbar.Snackbar
import app.filter.BookListAdapter.BookDownloadingModel
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import app.content.model.ContentModel
import app.content.model.contentIds
import app.content.model.SearchResultModel
import app.content.model.AutoCompleteItem
import com.telvatix.components.android.nav.BottomNavViewDayNight
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import databinding.ActivityMainBinding
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import homeui.HomeFragment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.viewmodel.PublisherContentLoader
import app.library.viewmodel.WriterContentLoader
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory
import library.LoadContentSetTask
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.AppDialogs
import mainhandlers.AlertPopupObserver
import app.callbacks.ShelfCheckRetryHandler
import app.callbacks.BackPressHandler
import mainhandlers.BannerContentCallback
import mainhandlers.BlockPublisherClickListener
import mainhandlers.BlockWriterClickListener
import mainhandlers.BlockedWritersObserver
import mainhandlers.BookConfirmCallback
import mainhandlers.BottomNavSelectionListener
import mainhandlers.BufferingObserver
import mainhandlers.CancelBookingConfirmCallback
import mainhandlers.CategoriesObserver
import mainhandlers.CategoryErrorObserver
import mainhandlers.CategoryLoadingObserver
import app.callbacks.ActionClickHandler
import mainhandlers.ContentDetailsErrorObserver
import mainhandlers.ContentDetailsLoadingObserver
import mainhandlers.ContentLoadedCallback
import app.callbacks.MainActivityDetailsResultHandler
import app.callbacks.MainBookListCallback
import mainhandlers.DirectDetailsCallback
import mainhandlers.NotificationContentCallback
import mainhandlers.DownloadErrorObserver
import mainhandlers.DownloadProgressObserver
import app.callbacks.ShelfCheckHandler
import app.callbacks.EpisodeRestoreHandler
import app.callbacks.MainNotificationTokenHandler
import mainhandlers.FollowingLoadingObserver
import app.callbacks.MainActivityResultHandler
import mainhandlers.LibraryErrorObserver
import mainhandlers.LibraryLoadingObserver
import app.callbacks.ShelfStatusCheckHandler
import app.callbacks.ActivityEventHandler
import mainhandlers.MemberLoadingObserver
import mainhandlers.MemberProfileObserver
import app.callbacks.ActivityStateHandler
import app.callbacks.SettingsClickHandler
import mainhandlers.PermissionResultHandler
import app.callbacks.PlaybackClickHandler
import mainhandlers.PlaybackDurationObserver
import mainhandlers.PlaybackErrorObserver
import app.callbacks.ProgressUpdateHandler
import app.callbacks.ActivityEventHandler2
import mainhandlers.PublisherLookupObserver
import app.callbacks.ShelfStatusRetryHandler
import mainhandlers.RentResultCallback
import mainhandlers.RentStateObserver
import mainhandlers.ReturnConfirmCallback
import mainhandlers.ReturnStateObserver
import mainhandlers.SearchLoadingObserver
import mainhandlers.ShelfContentsObserver
import mainhandlers.ShelfErrorObserver
import mainhandlers.ShelfLoadingObserver
import mainhandlers.ShelfMessageObserver
import app.callbacks.MainCategoryCallback
import app.listeners.SubcategoryLoadHandler
import mainhandlers.SuggestionsObserver
import mainhandlers.UnblockPublisherClickListener
import mainhandlers.UnblockWriterClickListener
import mainhandlers.UnfollowPublisherClickListener
import mainhandlers.UnfollowWriterClickListener
import app.callbacks.ShelfStatusHandler
import mainhandlers.WindowInsetsHandler
import mainhandlers.WriterLookupObserver
import app.callbacks.ContentUpdateCallback
import settings.SettingsViewModel
import app.shelf.PopupAlertOff
import membershelf.LoadFollowingTask
import app.shelf.MemberLibraryCoroutine
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import membershelf.SyncReadingTask
import app.ui.helpers.WaitingListJoinAction
import app.ui.helpers.LicenseBookingAction
import app.shelf.StatisticLoginAddTask
import navigation.ReviewFlowListener
import navigation.StartupTasks
import app.extensions.openContentDetails
import app.extensions.openContentList
import navigation.showPendingPrompts
import app.extensions.addFavourite
import podcast.PodcastPlayer
import app.filter.SwipeRefreshListFragment
import app.search.updateSearchFilterLambda
import app.search.SearchViewModel
import app.search.SearchViewModelFactory
import app.search.AutoCompleteKeywordsTask
import app.model.CategoryItem
import app.search2.SearchFragment
import app.preferences.AppPreferences
import app.model.SectionItem
import app.files.FavouriteCache
import app.files.ReviewPrefs
import app.files.LoginStatePrefs
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl
import model.ItemType
import app.image.hideKeyboard
import app.image.isNetworkConnected
import app.image.parseColorOrNull
import app.image.showToast

/**
 * Most overrides below are SearchEventManager callbacks, and most observers and listeners created
 * in onCreate receive this activity so they can call back into its public members.
 */
class MainActivity : BaseActivity(), SearchEventManager {
    /**
     * Every lateinit here is assigned during onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var contentDetailsVm: ContentDetailsViewModel
    lateinit var memberShelfVm: MemberShelfViewModel
    lateinit var followingVm: FollowingViewModel
    lateinit var categoryVm: CategoryViewModel
    lateinit var libraryVm: LibraryViewModel
    lateinit var searchVm: SearchViewModel
    lateinit var downloadVm: SwipeRefreshListFragment.DownloadContentViewModel
    /**
     * Search fragment that receives keywords, content-type changes and results; every read goes
     * through ?. and, where a fragment call could fail, isAdded, so a null value only skips the
     * fragment update.
     */
    var currentFragment: SearchFragment? = null
    /**
     * Overwritten by each follow or unfollow call with the id being acted on, just before the
     * view-model request reads it back.
     */
    var followedId: String? = null
    /**
     * Indefinite download-progress bar created by onDownloadStarted; onDownloadFinished dismisses
     * it and nulls the reference, so a repeated finish does nothing.
     */
    var snackbar: Snackbar? = null
    val downloadingItems = ArrayList<BookDownloadingModel>()
    /**
     * These one-line members re-expose existing behaviour under other names: showBannerIfNotHome
     * and hideTopBanner toggle the loading spinner, dismissLoading removes the download snackbar
     * and dispatchItemLongClick opens details with a null view.
     */
    fun showDownloadProgress() = onDownloadStarted()
    fun showBannerIfNotHome() = showLoading()
    fun hideTopBanner() = hideLoading()
    /**
     * Delegating to the property reference makes pendingOpen read and write pendingContentView
     * itself, so both names always see the same pair.
     */
    var pendingOpen by this::pendingContentView
    val canOpenContent get() = isLoading
    fun dismissLoading() = onDownloadFinished()
    fun showActiveEpisode(title: String, cover: String) = showMiniPlayer(title, cover)
    fun setKeyword(keyword: String) = onKeywordSubmit(keyword)
    fun dispatchItemLongClick(item: ContentModel, splitBookType: List<String>) = openContentDetails(item, splitBookType, null, filteredSearchLauncher, false)
    var isLoading: Boolean = false
    var pendingContentView: Pair<ContentModel, out View>? = null
    var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Chooses the analytics event name in onItemActionSelected: booked_rent_click when true,
     * rent_click otherwise.
     */
    var isBookedContent: Boolean = false
    /**
     * Set to the home item in onCreate; showLoading compares against it and keeps the spinner
     * hidden while it holds R.id.menu_home.
     */
    var selectedNavItemId: Int = R.id.menu_home
    /**
     * onFilterFirst stores a writer id here and clears pendingPublisherName to "", and
     * onFilterThird does the reverse, so after either call at most one of the two is non-empty.
     */
    var pendingWriterName: String? = ""
    var pendingPublisherName: String? = ""
    /**
     * Launchers are registered while the activity is being constructed, as the Activity Result API
     * requires registration before the activity reaches STARTED; results for this one go to
     * MainActivityResultHandler.
     */
    val notificationPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityResultHandler(this))
    /**
     * Although named for content details, this launcher requests a single runtime permission;
     * onCreate launches it with POST_NOTIFICATIONS and PermissionResultHandler receives the grant
     * result.
     */
    val contentDetailsLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultHandler())
    /**
     * Passed as the result launcher to openContentDetails and openContentList throughout, so
     * screens opened from here report back to MainActivityDetailsResultHandler.
     */
    val filteredSearchLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityDetailsResultHandler(this))

    companion object {
        const val defaultNavItemId = 0
        @JvmStatic
        fun showSearchResult(activity: MainActivity, result: SearchResultModel?) {
            try {
                val fragment: Fragment? = activity.currentFragment
                if (fragment != null && fragment.isAdded) {
                    activity.currentFragment?.showSearchResult(result!!)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view binding is built by hand; every view must be present.
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Returning Nothing lets each call stand as the right side of an elvis, so every val keeps
        // a non-null type; the message names the missing id by its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
        val bottomNavigation = ViewBindings.findChildViewById<BottomNavViewDayNight>(root, R.id.bottomNavigation)
            ?: missingView(R.id.bottomNavigation)
        // These two containers are not stored in the binding; the lookup only enforces that the
        // layout contains them.
        ViewBindings.findChildViewById<FrameLayout>(root, R.id.bottomNavigationContainer)
            ?: missingView(R.id.bottomNavigationContainer)
        ViewBindings.findChildViewById<FrameLayout>(root, R.id.nav_host_fragment)
            ?: missingView(R.id.nav_host_fragment)
        val webView = ViewBindings.findChildViewById<WebView>(root, R.id.webView)
            ?: missingView(R.id.webView)
        val ivMiniPlayerClose = ViewBindings.findChildViewById<ImageView>(root, R.id.ivMiniPlayerClose)
            ?: missingView(R.id.ivMiniPlayerClose)
        val ivMiniPlayerPlay = ViewBindings.findChildViewById<ImageView>(root, R.id.ivMiniPlayerPlay)
            ?: missingView(R.id.ivMiniPlayerPlay)
        val ivMiniPlayerCover = ViewBindings.findChildViewById<ImageView>(root, R.id.ivMiniPlayerCover)
            ?: missingView(R.id.ivMiniPlayerCover)
        val miniPlayerProgress = ViewBindings.findChildViewById<ProgressBar>(root, R.id.miniPlayerProgress)
            ?: missingView(R.id.miniPlayerProgress)
        val miniPlayerLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.miniPlayerLayout)
            ?: missingView(R.id.miniPlayerLayout)
        val loadingProgress = ViewBindings.findChildViewById<ProgressBar>(root, R.id.loadingProgress)
            ?: missingView(R.id.loadingProgress)
        val tvMiniPlayerTitle = ViewBindings.findChildViewById<TextView>(root, R.id.tvMiniPlayerTitle)
            ?: missingView(R.id.tvMiniPlayerTitle)
        val divider = ViewBindings.findChildViewById<View>(root, R.id.divider)
            ?: missingView(R.id.divider)
        // The inflated root must be a FrameLayout or this cast throws ClassCastException before
        // setContentView.
        val rootLayout = root as FrameLayout
        binding = ActivityMainBinding(
            rootLayout, bottomNavigation, webView, ivMiniPlayerClose, ivMiniPlayerPlay, ivMiniPlayerCover,
            miniPlayerProgress, miniPlayerLayout, loadingProgress, tvMiniPlayerTitle, divider
        )
        setContentView(rootLayout)
        // Insets for the fragment container go to WindowInsetsHandler; the !! relies on the
        // nav_host_fragment presence check above.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.nav_host_fragment)!!, WindowInsetsHandler())

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val sdkInt = Build.VERSION.SDK_INT
        // From API 33 notifications need the POST_NOTIFICATIONS runtime permission, so it is
        // requested only when not yet granted. Older versions have no such permission; when
        // notifications are off there, the app's notification settings screen opens instead, on
        // every onCreate while they stay off.
        if (sdkInt >= 33) {
            if (sdkInt >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                contentDetailsLauncher.launch("android.permission.POST_NOTIFICATIONS")
            }
        } else if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val i_4 = Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("android.provider.extra.APP_PACKAGE", packageName)
            }
            startActivity(i_4)
        }
        StartupTasks.run()
        // Resends the favourite entries that the filter below keeps. Example: a cache whose
        // entries have postTimestamp 0, 0 and 5 is rewritten with the two zero entries, and both
        // are sent through updateRemoteFavouriteState. Any failure, including a malformed cache,
        // is printed and startup continues.
        try {
            val ct = AppPreferences.appContext()
            val fb = FavouriteCache.loadCache(ct)
            if (fb != null) {
                val liked = fb.favourites
                if (liked != null) {
                    // Null entries are dropped here, so they also vanish from the rewritten JSON.
                    val counted = liked.filterNotNull().toMutableList()
                    val pending = ArrayList<FavouriteCache.CacheFavorite>()
                    for (it in counted) {
                        // Only entries with postTimestamp == 0 are kept. The stored JSON is rewritten
                        // with just these, so entries that already synced are dropped from
                        // storage.
                        if (it.postTimestamp == 0L) {
                            pending.add(it)
                        }
                    }
                    fb.favourites = pending
                    val json = Gson().toJson(fb)
                    FavouriteCache.getPreferences(ct)?.edit()?.putString("pref_favourite_content", json)?.apply()
                    for (content in pending) {
                        val contentId = content.contentId
                        val contentType = content.contentType
                        val isFavourite = content.isFavourite
                        FavouriteCache.updateRemoteFavouriteState(
                            contentType, contentId, isFavourite
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // A missing or unparsable colour preference leaves the theme's navigation bar colour and
        // the root background untouched.
        val navigationColor = parseColorOrNull(AppPreferences.getString("pref_color_navigation"))
        if (navigationColor != null) {
            window.navigationBarColor = navigationColor
        }
        val bodyColor = parseColorOrNull(AppPreferences.getString("pref_color_body"))
        if (bodyColor != null) {
            binding.rootLayout.setBackgroundColor(bodyColor)
        }
        // ViewModelProvider returns the same instances across configuration changes, and each
        // observe call is tied to this activity's lifecycle, so observers receive values only
        // while it is started and are removed on destroy.
        val detailsVm = ViewModelProvider(this, ContentDetailsViewModelFactory()).get(ContentDetailsViewModel::class.java)
        detailsVm.loading.observe(this, ContentDetailsLoadingObserver(0, this))
        detailsVm.messages.observe(this, ContentDetailsErrorObserver(this, 0))
        contentDetailsVm = detailsVm
        val shelfVm = ViewModelProvider(this, MemberShelfViewModelFactory(application)).get(MemberShelfViewModel::class.java)
        shelfVm.isLoading.observe(this, ShelfLoadingObserver(this))
        shelfVm.downloadResult.observe(this, ShelfErrorObserver(this))
        shelfVm.rentState.observe(this, RentStateObserver(this, 0))
        shelfVm.magazinesAll.observe(this, ShelfContentsObserver(this, shelfVm))
        shelfVm.message.observe(this, ShelfMessageObserver(this))
        shelfVm.blockedWriters.observe(this, BlockedWritersObserver(this, 0))
        shelfVm.returnResult.observe(this, ReturnStateObserver(this, 0))
        shelfVm.alertPopup.observe(this, AlertPopupObserver.INSTANCE)
        // Because the view models outlive recreation, every onCreate, including one after
        // rotation, relaunches this and the other initial loads on the existing instances;
        // viewModelScope cancels them only when the view model is cleared.
        shelfVm.viewModelScope.launch(Dispatchers.IO) { MemberLibraryCoroutine(shelfVm).invokeSuspend() }
        memberShelfVm = shelfVm
        val followVm = ViewModelProvider(this, FollowingViewModelFactory()).get(FollowingViewModel::class.java)
        followVm.loading.observe(this, FollowingLoadingObserver(0, this))
        followingVm = followVm
        val catVm = ViewModelProvider(this, CategoryViewModelFactory()).get(CategoryViewModel::class.java)
        catVm.isLoading.observe(this, CategoryLoadingObserver(0, this))
        catVm.categoryContents.observe(this, CategoriesObserver(0, this))
        catVm.categoryResult.observe(this, MainCategoryCallback(this))
        catVm.contentResult.observe(this, CategoryErrorObserver(this))
        catVm.filteredResult.observe(this, SubcategoryLoadHandler(this, catVm))
        categoryVm = catVm
        // The four category lists load concurrently on IO and may finish in any order;
        // onFilterChanged reruns the same loaders one at a time.
        catVm.viewModelScope.launch(Dispatchers.IO) { BookCategoriesLoader(catVm, null).load() }
        categoryVm.viewModelScope.launch(Dispatchers.IO) { listAudiobookCategories(categoryVm, null) }
        categoryVm.viewModelScope.launch(Dispatchers.IO) { CategoryListLoader(categoryVm, null).load() }
        categoryVm.viewModelScope.launch(Dispatchers.IO) { MagazineCategoriesLoader(categoryVm, null).load() }
        val memberVm = ViewModelProvider(this, settings.ViewModelFactory()).get(SettingsViewModel::class.java)
        memberVm.isLoading.observe(this, MemberLoadingObserver(this))
        memberVm.logoutResult.observe(this, ActivityEventHandler(1, this))
        memberVm.userProfile.observe(this, MemberProfileObserver(this, 1))
        memberVm.errorResult.observe(this, ActivityStateHandler(1, this))
        val dlVm = ViewModelProvider(this, SwipeRefreshListFragment.DownloadViewModelFactory()).get(SwipeRefreshListFragment.DownloadContentViewModel::class.java)
        dlVm.terminatedLiveData.observe(this, DownloadErrorObserver(this))
        dlVm.progressLiveData.observe(this, DownloadProgressObserver(this))
        downloadVm = dlVm
        val libVm = ViewModelProvider(this, ViewModelFactory()).get(LibraryViewModel::class.java)
        libVm.contentLoading.observe(this, LibraryLoadingObserver(this, 0))
        libVm.returnResult.observe(this, LibraryErrorObserver(this))
        // Both observers receive every chapterResult value, in the order they were added.
        libVm.chapterResult.observe(this, WriterLookupObserver(this))
        libVm.chapterResult.observe(this, PublisherLookupObserver(this))
        libVm.contentSets.observe(this, MainBookListCallback(this))
        // All five library tabs are requested up front; the section lookups in onCustomAction and
        // the open helpers later read their results from libraryVm.
        libVm.loadEbookTab()
        libVm.loadVideoTab()
        libVm.loadMagazineTab()
        libVm.loadAudioBookTab()
        libVm.loadNewspaperSections()
        libraryVm = libVm
        val srchVm = ViewModelProvider(this, SearchViewModelFactory()).get(SearchViewModel::class.java)
        srchVm.loading.observe(this, SearchLoadingObserver(this))
        srchVm.autoCompleteResult.observe(this, SuggestionsObserver(this))
        srchVm.allResult.observe(this, ShelfCheckHandler(srchVm, this))
        srchVm.tagResult.observe(this, ShelfCheckRetryHandler(srchVm, this))
        srchVm.categoryResult.observe(this, ShelfStatusHandler(srchVm, this))
        srchVm.titleResult.observe(this, ShelfStatusCheckHandler(srchVm, this))
        srchVm.writerResult.observe(this, ContentUpdateCallback(1, this, srchVm))
        srchVm.publisherResult.observe(this, ShelfStatusRetryHandler(srchVm, this))
        searchVm = srchVm
        srchVm.loadHistory()
        binding.bottomNavigation.apply {
            inflateMenu(R.menu.bottom_nav_menu)
            // The explicit receiver reads the activity's inherited navigationColor member, not the
            // local value parsed above.
            setBackgroundColor(this@MainActivity.navigationColor)
            setActiveColor(primaryColor)
            val inactiveColor = parseColorOrNull(AppPreferences.getString("pref_color_on_disable"))
            if (inactiveColor != null) {
                setInactiveColor(inactiveColor)
            }
            setOnItemSelectedListener(BottomNavSelectionListener(this@MainActivity))
        }
        // This runs on every onCreate, so a recreated activity returns to the home tab with a
        // fresh HomeFragment replacing whatever the container held.
        selectedNavItemId = R.id.menu_home
        val homeFragment: Fragment = HomeFragment()
        homeFragment.arguments = Bundle()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, homeFragment)
        transaction.commit()
        // Registered with the activity as lifecycle owner, so BackPressHandler is active only
        // while the activity is at least started and is removed on destroy.
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this))
        binding.miniPlayerLayout.setOnClickListener(SettingsClickHandler(this, 0))
        binding.ivMiniPlayerPlay.setOnClickListener(PlaybackClickHandler(this, 0))
        binding.ivMiniPlayerClose.setOnClickListener(ActionClickHandler(0, this))
        // The mini player follows the shared PodcastPlayer LiveData only while the activity is
        // started; onResume separately decides whether it is visible at all.
        PodcastPlayer.episode.observe(this, EpisodeRestoreHandler(0, this))
        PodcastPlayer.playbackState.observe(this, ActivityEventHandler2(0, this))
        // A new ProgressUpdateHandler is built for each progress value instead of registering one
        // observer object.
        PodcastPlayer.playbackProgress.observe(this) { ProgressUpdateHandler(0, this).invoke(it) }
        PodcastPlayer.playbackDuration.observe(this, PlaybackDurationObserver(this))
        PodcastPlayer.buffering.observe(this, BufferingObserver(0, this))
        PodcastPlayer.playbackError.observe(this, PlaybackErrorObserver(0, this))
        memberShelfVm.viewModelScope.launch(Dispatchers.IO, block = LoadFollowingTask(memberShelfVm, null))
        val p = intent.getStringExtra("direct-details-content-type")
        val q = intent.getStringExtra("direct-details-content-id")
        // Both extras must be present to open content directly. They are removed after being
        // read.
        if (p != null && q != null) {
            // Removing the extras means a later onCreate with the same intent, such as after a
            // configuration change, does not open the details again.
            intent.removeExtra("direct-details-content-type")
            intent.removeExtra("direct-details-content-id")
            contentDetailsVm.getDetailsForTask(q, p, DirectDetailsCallback(this))
        }
        // The token result arrives asynchronously and is handled by MainNotificationTokenHandler.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(MainNotificationTokenHandler(this))
        // onNewIntent calls the same method, so notification taps are routed whether they start
        // the activity or reach one already running.
        handleNotificationIntent(intent)
        val k_5 = ReviewPrefs.preferences
        // A stored 0 means no review prompt is recorded. Once 259200000 ms, three days, have
        // passed since it was shown, both review keys are reset to 0 so the prompt can be offered
        // again: a prompt shown four days ago is cleared here, one shown two days ago is kept.
        val l2 = k_5.getLong("user-review-popup-shown", 0L)
        if (l2 != 0L && System.currentTimeMillis() > l2 + 259200000L) {
            k_5.edit().putLong("user-review-popup-shown", 0L).apply()
            k_5.edit().putLong("content-active-timestamp", 0L).apply()
        }
        // Launched on a new CoroutineScope instead of a lifecycle scope, so nothing here cancels
        // it when the activity or view model ends.
        CoroutineScope(Dispatchers.IO).launch { StatisticLoginAddTask(memberShelfVm)() }
        // Clears the cached text-to-speech files.
        memberShelfVm.viewModelScope.launch(Dispatchers.IO) {
            val context: Context = this@MainActivity
            try {
                // filesDir is internal app storage; deleteRecursively may stop partway and its
                // Boolean result is ignored, leaving any undeleted files for the next launch.
                val file = File(context.filesDir.path + "/tts")
                if (file.exists() && file.isDirectory) {
                    file.deleteRecursively()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The preference defaults to true, so PopupAlertOff runs only when false was explicitly
        // stored.
        if (!AppPreferences.prefs.getBoolean("pref_show_alert_popup", true)) {
            memberShelfVm.viewModelScope.launch(Dispatchers.IO) { PopupAlertOff(memberShelfVm)() }
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is reset before the click, so the booked tab is clicked once each time the flag
        // is set; if the menu item view cannot be found, the ?. skips the click.
        if (LoginStatePrefs.preferences.getBoolean("user-logged-in", false)) {
            LoginStatePrefs.setLoggedIn(false)
            binding.bottomNavigation.findViewById<View>(R.id.menu_booked)?.performClick()
        }
        // One minute in milliseconds. The review is due when an activity timestamp is set and more
        // than that has passed: with a timestamp of 1000000, a current time of 1060001 qualifies
        // and 1060000 does not.
        val b = 1 * 60000L
        var reviewPrefs: SharedPreferences? = null
        var reviewDue = false
        try {
            val c_8 = ReviewPrefs.preferences
            reviewPrefs = c_8
            val timestamp = c_8.getLong("content-active-timestamp", 0L)
            reviewDue = timestamp != 0L && b + timestamp < System.currentTimeMillis()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The update check runs only when no review is due, so a single onStart never starts both;
        // a due review skipped because one was already shown or the device is offline starts
        // nothing.
        if (reviewDue && reviewPrefs != null) {
            // Asks for an in-app review once the content has been used long enough.
            if (reviewPrefs.getLong("user-review-popup-shown", 0L) <= 0L && isNetworkConnected()) {
                try {
                    // The spinner is shown before the asynchronous review request; the catch hides
                    // it again if creating or starting the request throws.
                    binding.loadingProgress.visibility = View.VISIBLE
                    val manager = ReviewManagerFactory.create(applicationContext ?: this)
                    val task = manager.requestReviewFlow()
                    task.addOnCompleteListener(ReviewFlowListener(this, manager))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    hideLoading()
                }
            }
        } else {
            try {
                if (isNetworkConnected()) {
                    pendingInstallCode = 116
                    val instance = appUpdateMgr.appUpdateInfo
                    // The success listener runs on the main-thread executor, so UpdateInfoHandler
                    // is called on the UI thread.
                    instance.addOnSuccessListener(TaskExecutors.MAIN_THREAD, UpdateInfoHandler(this, 1))
                }
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
        // Cleared on every onStart whichever branch ran, so one timestamp counts toward at most
        // one review check.
        ReviewPrefs.preferences.edit().putLong("content-active-timestamp", 0L).apply()
    }

    override fun onStop() {
        super.onStop()
        val _l_2 = memberShelfVm
        // Runs on a fresh IO scope, so the sync is not tied to the activity lifecycle and
        // continues after the activity stops, holding a reference to this activity meanwhile.
        CoroutineScope(Dispatchers.IO).launch(block = SyncReadingTask(_l_2, this))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        val e = categoryVm
        e.clearLoading()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // For apps other than system ones, getRunningServices has returned only the caller's own
        // services since API 26, which is enough to see whether PlaybackServiceImpl runs; the loop
        // stops at the first class-name match.
        val services = activityManager.getRunningServices(Int.MAX_VALUE)
        var isPlaying = false
        for (service in services) {
            if (service.service.className == PlaybackServiceImpl::class.java.name) {
                isPlaying = true
                break
            }
        }
        // The mini player appears only when the playback service is running and the stored episode
        // title is non-empty; the play button then reflects PodcastPlayer.isPlaying.
        if (isPlaying) {
            val title = PodcastPlayer.readPreference(this, "pref-active-episode-title")
            val cover = PodcastPlayer.readPreference(this, "pref-active-episode-cover")
            if (title.length > 0) {
                showMiniPlayer(title, cover)
                updatePlayButton(PodcastPlayer.isPlaying(this))
            } else {
                hideMiniPlayer()
            }
        } else {
            hideMiniPlayer()
        }
        // The static id is cleared before startActivity, so the resume request is consumed once
        // even if onResume runs again.
        val id = PodcastDetailsActivity.pendingResumeId
        if (id != null) {
            PodcastDetailsActivity.pendingResumeId = null
            val intent = Intent(this, PodcastDetailsActivity::class.java)
            intent.putExtra("podcast-resume-id", id)
            startActivity(intent)
        }
        showPendingPrompts()
    }

    override fun onTitleClicked(button: View, name: String?) {
        // A shelf row's "more" hands its licence id: it offers the return of that licence.
        val licence = listOf("ebook", "magazine", "video", "audioBook").flatMap { memberShelfVm.getLicensesByType(it) }.firstOrNull { it.licenseId == name }
        // Licences are searched across the four types in that order and the first match wins; a
        // match opens the return flow and no popup is built.
        if (licence != null) return onItemFavoriteToggled(licence.toEntity())
        // The popup is configured for whichever followed or blocked entry matches name. Checks run
        // writers, publishers, blocked writers, then blocked publishers, and a later match
        // replaces earlier click listeners, so an id that is both a followed and a blocked writer
        // ends with an unblock action and a hidden unfollow button. With no match, the popup still
        // opens and neither button has a click listener.
        val inflater = layoutInflater
        val inflated = inflater.inflate(R.layout.follow_popup_layout, null)
        val btnUnfollow: View = inflated.findViewById<TextView>(R.id.btnUnfollow)!!
        val btnBlock: View = inflated.findViewById<TextView>(R.id.btnBlock)!!
        val popup = PopupWindow(this)
        popup.contentView = inflated
        // PopupWindow width is given in pixels, not density-independent units.
        popup.width = 166
        popup.isFocusable = true
        popup.setBackgroundDrawable(null)
        if (name != null) {
            val writers = memberShelfVm.followedWriters.value
            if (writers != null) {
                val found = writers.firstOrNull { it.id == name }
                if (found != null) {
                    // A followedAt of 0 or less hides the unfollow button while blocking stays
                    // offered.
                    if (found.followedAt <= 0L) {
                        btnUnfollow.visibility = View.GONE
                    }
                    btnUnfollow.setOnClickListener(UnfollowWriterClickListener(popup, this, found, name))
                    btnBlock.setOnClickListener(BlockWriterClickListener(popup, this, found, name))
                }
            }
            val publishers = memberShelfVm.followedPublishers.value
            if (publishers != null) {
                val found2 = publishers.firstOrNull { it.id == name }
                if (found2 != null) {
                    if (found2.followedAt <= 0L) {
                        btnUnfollow.visibility = View.GONE
                    }
                    btnUnfollow.setOnClickListener(UnfollowPublisherClickListener(popup, this, found2, name))
                    btnBlock.setOnClickListener(BlockPublisherClickListener(popup, this, found2, name))
                }
            }
            val blockedWriters = memberShelfVm.blockedWriters.value
            if (blockedWriters != null) {
                val found3 = blockedWriters.firstOrNull { it.id == name }
                if (found3 != null) {
                    btnUnfollow.visibility = View.GONE
                    btnBlock.setOnClickListener(UnblockWriterClickListener(popup, this, found3, name))
                }
            }
            val blockedPublishers = memberShelfVm.blockedPublishers.value
            if (blockedPublishers != null) {
                val found4 = blockedPublishers.firstOrNull { it.id == name }
                if (found4 != null) {
                    btnUnfollow.visibility = View.GONE
                    btnBlock.setOnClickListener(UnblockPublisherClickListener(popup, this, found4, name))
                }
            }
        }
        // The popup is drawn above the anchor: its vertical offset is minus the anchor height
        // minus 168 when unfollow is visible or 88 when hidden, so an anchor 40 px tall gives -208
        // or -128.
        val yOff = if (btnUnfollow.visibility == View.VISIBLE) 168 else 88
        popup.showAsDropDown(button, -120, -button.height - yOff)
    }

    fun onBookedContentClick(contentInfo: ContentModel, followButton: View?) {
        val endDate = contentInfo.rentalStatus
        // An expired rental only shows an explanatory dialog and returns; the transparent window
        // background lets the layout's own shape show.
        if (endDate == "expired") {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_expire_content_layout)
            val tvHeaderMessage = dialog.findViewById<TextView>(R.id.tvHeaderMessage)!!
            val tvContentName = dialog.findViewById<TextView>(R.id.tvContentName)!!
            val btnClose: View = dialog.findViewById<TextView>(R.id.btnClose)!!
            tvHeaderMessage.text = "สื่อที่คุณจองหมดอายุการใช้งานแล้ว"
            tvContentName.text = "${contentInfo.title} หมดอายุในห้องสมุด Libro แล้ว ห้องสมุดกำลังพิจารณาต่ออายุ คุณสามารถรอรับแจ้งเตือนเมื่อพร้อมให้ยืม หรือ ยกเลิกจอง หากไม่ต้องการรอ"
            btnClose.setOnClickListener(DismissOrRefreshListener(1, dialog))
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.show()
            return
        }
        val type = contentInfo.contentType
        // Other content types are ignored; the id list passed on holds the content's id, or an
        // empty string when it has none.
        if (type == "audioBook" || type == "magazine" || type == "video" || type == "ebook") {
            val ct = contentInfo.contentId
            val keywords = listOf(ct ?: "")
            openContentDetails(contentInfo, keywords, followButton, filteredSearchLauncher, false)
        }
    }

    override fun onItemMenuClicked(position: Int, content: ContentModel?, btnPocket: View?) {
        if (content == null) {
            return
        }
        // The callback's anchor is btnPocket, or the root layout when none is given; position is
        // passed through unchanged.
        val _l_2 = memberShelfVm
        val ct = content.contentId
        // contentUid must be non-null, or !! throws. The stored licence opens the shelf item:
        // details for audio and video, the reader when downloaded, else a download.
        _l_2.getLicenseForTask(ct!!, RentLicenseCallback(content, this, btnPocket ?: binding.rootLayout, position))
    }

    override fun onKeywordSubmit(keyword: String) {
        // The fragment's keyword is updated first; the search runs even when no fragment is
        // attached.
        currentFragment?.setKeyword(keyword)
        searchVm.search(keyword)
    }

    fun onDownloadStarted() {
        // This checks the navigation view's selected item, not selectedNavItemId; on the home tab
        // no snackbar is shown and isLoading is not set. The text starts as the label followed by
        // " 0%".
        if (binding.bottomNavigation.selectedItemId != R.id.menu_home) {
            try {
                isLoading = true
                val text = StringBuilder(getString(R.string.download_progress_label)).append(" 0%").toString()
                val bar = Snackbar.make(binding.rootLayout, text, Snackbar.LENGTH_INDEFINITE)
                snackbar = bar
                bar.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onItemActionSelected(contentInfo: ContentModel?, rentListener: RentedRefreshAction?) {
        // Analytics are logged before the guest check, so guests' taps are counted even though
        // they only see the login toast.
        if (isBookedContent) {
            val b0 = Bundle()
            b0.putString("content_type", contentInfo?.contentType)
            firebaseAnalytics?.logEvent("booked_rent_click", b0)
        } else {
            val b0 = Bundle()
            b0.putString("content_type", contentInfo?.contentType)
            firebaseAnalytics?.logEvent("rent_click", b0)
        }
        if (AppPreferences.isGuestUser()) {
            showToast(msgStringResource = R.string.login_required)
            return
        }
        if (contentInfo != null) {
            val uid = contentInfo.contentId
            // Without a content id nothing is requested; a missing content type is sent as "".
            if (uid != null) {
                val type = contentInfo.contentType ?: ""
                contentDetailsVm.getRentalPeriod(type, uid, RentResultCallback(contentInfo, this, type, contentInfo, rentListener))
                return
            }
        }
    }

    override fun onItemFavoriteToggled(contentInfo: ContentModel?) {
        if (contentInfo != null) {
            val s = contentInfo.contentType
            // The dialog title follows the content type: "magazine" gives return_video_magazine,
            // while "ebook", null or any unknown type falls to return_video_book.
            val title = when (s) {
                "video" -> getString(R.string.return_video)
                "audioBook" -> getString(R.string.return_video_audio_book)
                "magazine" -> getString(R.string.return_video_magazine)
                else -> getString(R.string.return_video_book)
            }
            val b0 = Bundle()
            b0.putString("content_type", contentInfo.contentType)
            firebaseAnalytics?.logEvent("return_click", b0)
            AppDialogs.confirmReturn(this, contentInfo.title ?: "", title, ReturnConfirmCallback(contentInfo, this))
        }
    }

    override fun onKeywordChanged(contentType: String) {
        try {
            val vm = searchVm
            // The filter update is dispatched to the main thread through the view model's scope,
            // so when called on the main thread it runs after this method returns, after the
            // fragment's selectContentType below.
            vm.viewModelScope.launch(Dispatchers.Main) { vm.updateSearchFilterLambda(contentType) }
            val fragment: Fragment? = currentFragment
            if (fragment != null && fragment.isAdded) {
                currentFragment?.selectContentType(contentType)
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onKeywordCleared(keyword: String) {
        // An empty keyword is ignored; any other value reruns the search without touching the
        // fragment.
        if (keyword.length == 0) {
            return
        }
        searchVm.search(keyword)
    }

    override fun onItemDetailsRequested(contentInfo: ContentModel?, bookListener: LicenseBookingAction?) {
        // Here the guest check precedes analytics, so book_click is logged only for signed-in
        // users; a missing title and type default to "-" and "ebook".
        if (AppPreferences.isGuestUser()) {
            showToast(msgStringResource = R.string.login_required)
            return
        }
        if (contentInfo != null && contentInfo.contentId != null) {
            val contentName = contentInfo.title ?: "-"
            val type = contentInfo.contentType ?: "ebook"
            val b0 = Bundle()
            b0.putString("content_type", type)
            firebaseAnalytics?.logEvent("book_click", b0)
            AppDialogs.confirmBooking(this, contentName, BookConfirmCallback(this, type, contentInfo, bookListener))
        }
    }

    override fun onItemStatusChanged(contentInfo: ContentModel?, licenseState: WaitingListJoinAction?) {
        // Unlike booking, cancelling has no guest check; content without an id is ignored.
        if (contentInfo != null && contentInfo.contentId != null) {
            val contentName = contentInfo.title ?: "-"
            val b0 = Bundle()
            b0.putString("content_type", contentInfo.contentType)
            firebaseAnalytics?.logEvent("booked_cancel_click", b0)
            AppDialogs.confirmCancelBooking(this, contentName, CancelBookingConfirmCallback(this, contentInfo, licenseState))
        }
    }

    override fun setItemChecked(contentInfo: ContentModel?, isLiked: Boolean, updateLike: ((Boolean) -> Unit)?) {
        // The wishlist event is logged whether or not content is present; only non-null content
        // reaches addFavourite.
        if (isLiked) {
            val b0 = Bundle()
            b0.putString("favorite", "add")
            firebaseAnalytics?.logEvent("wishlist_click", b0)
        } else {
            val b0_1 = Bundle()
            b0_1.putString("favorite", "delete")
            firebaseAnalytics?.logEvent("wishlist_click", b0_1)
        }
        if (contentInfo != null) {
            addFavourite(contentInfo, isLiked)
        }
    }

    override fun onFilterAsync(followedKey: String, followId: String, onCallback: (() -> Unit)?) {
        followedId = followId
        // Only the "publisher" and "writer" keys start a request; any other key still stores
        // followedId but never calls onCallback.
        if (followedKey == "publisher") {
            followingVm.follow(publisherId = followedId, onComplete = onCallback)
            return
        }
        if (followedKey == "writer") {
            followingVm.follow(writerId = followedId, onComplete = onCallback)
            return
        }
    }

    override fun onFilterAsyncAlt(followedKey: String, unfollowId: String, onCallback: (() -> Unit)?) {
        followedId = unfollowId
        // Mirrors onFilterAsync for unfollowing, with the same two keys and the same no-op for
        // others.
        if (followedKey == "publisher") {
            followingVm.unfollow(publisherId = followedId, onComplete = onCallback)
            return
        }
        if (followedKey == "writer") {
            followingVm.unfollow(writerId = followedId, onComplete = onCallback)
            return
        }
    }

    override fun onDownloadProgress(licenseId: String, progress: Float) {
        downloadVm.onProgressUpdate(licenseId, progress)
    }

    fun onDownloadFinished() {
        snackbar?.dismiss()
        snackbar = null
    }

    override fun onItemDeleted(banner: ContentModel) {
        val linkType = banner.bannerType
        // Banners are routed by bannerType. contentDetail copies bannerValue into contentId,
        // mutating the banner, and fetches details only for the four known content types; any
        // other type or link kind falls through and nothing happens.
        if (linkType == "contentDetail") {
            banner.contentId = banner.bannerValue
            val type = banner.contentType
            if (type == "audioBook" || type == "magazine" || type == "video" || type == "ebook") {
                contentDetailsVm.getDetailsForTask(banner.contentId!!, banner.contentType!!, BannerContentCallback(this))
                return
            }
        } else if (linkType == "subcategory") {
            // The banner is rewritten to carry its subcategory and category ids and becomes the
            // single preset of the list.
            if (banner.bannerType == "subcategory" && banner.bannerSubValue != null && banner.bannerValue != null && banner.contentType != null) {
                banner.subcategoryId = banner.bannerSubValue
                banner.categoryId = banner.bannerValue
                openContentList(
                    title = banner.title ?: "",
                    segmentType = "subcategory",
                    presets = listOf(banner),
                    result = filteredSearchLauncher
                )
                return
            }
        } else if (linkType == "category") {
            if (banner.bannerType == "category" && banner.bannerValue != null && banner.contentType != null) {
                // bannerValue is the category id; it goes in openCategory's first parameter, which
                // that method forwards as the category argument.
                openCategory(banner.bannerValue, banner.contentType)
                return
            }
        } else if (linkType == "url") {
            if (banner.bannerType == "url") {
                val url = banner.bannerValue
                if (url != null) {
                    try {
                        // A Uri that no installed app can view throws, for example
                        // ActivityNotFoundException, which is printed and ignored.
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        return
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        return
                    }
                }
            }
        } else if (linkType == "contentList") {
            val title = banner.title ?: ""
            // The banner is wrapped as a one-item section whose homeSetId is bannerValue; magazine
            // and other types are not handled here.
            val contentSet = SectionItem(sectionTitle = title, sectionData = listOf(banner), segmentType = "contentList", homeSetId = banner.bannerValue)
            val type = banner.contentType
            if (type == "audioBook") {
                openAudioBookList(contentSet, null)
                return
            }
            if (type == "video") {
                openVideoList(contentSet, null)
                return
            }
            if (type == "ebook") {
                openEbookList(contentSet, null)
            }
        }
    }

    override fun onItemLongClicked(followedWriters: ContentModel?, sources: List<ContentModel>?, logo: View?) {
        if (followedWriters == null) {
            return
        }
        // Content that already has a cover and a description is opened as is; otherwise full
        // details are fetched first, with a missing id sent as "".
        if (followedWriters.coverImage != null && followedWriters.description != null) {
            // A row's list holds the section's ids (ContentAdapter) or its items (BookListAdapter).
            openContentDetails(followedWriters, sources?.contentIds(), logo, filteredSearchLauncher, false)
            return
        }
        val ct = followedWriters.contentType ?: ""
        val id = followedWriters.contentId
        contentDetailsVm.getDetailsForTask(id ?: "", ct, ContentLoadedCallback(this, sources, logo))
    }

    override fun <T> onCustomAction(contentSet: SectionItem<T>?) {
        if (contentSet == null) return
        // The content type comes from the section's first item; an empty section or a first item
        // that is not a ContentModel defaults to "ebook".
        val first = contentSet.sectionData.getOrNull(0)
        val covertType = (first as? ContentModel)?.contentType ?: "ebook"
        val s = contentSet.segmentType
        // allCategories switches to the category tab after choosing its sub-tab: magazine 1,
        // audioBook 2, video 3; ebook sets no index, so the category view keeps whatever tab it
        // last had.
        if (s == "allCategories") {
            if (covertType == "audioBook") {
                categoryVm.setCategoryActiveTabIndex(2)
                binding.bottomNavigation.findViewById<View>(R.id.menu_category)?.performClick()
            } else if (covertType == "magazine") {
                categoryVm.setCategoryActiveTabIndex(1)
                binding.bottomNavigation.findViewById<View>(R.id.menu_category)?.performClick()
            } else if (covertType == "video") {
                categoryVm.setCategoryActiveTabIndex(3)
                binding.bottomNavigation.findViewById<View>(R.id.menu_category)?.performClick()
            } else if (covertType == "ebook") {
                binding.bottomNavigation.findViewById<View>(R.id.menu_category)?.performClick()
            }
            return
        }
        // The three search-result styles require every sectionData item to be a ContentModel; the
        // cast below throws otherwise.
        val isSearchResult = if (s == "STYLE_SEARCH_RESULT_AUDIO_BOOK" || s == "STYLE_SEARCH_RESULT_VIDEO") {
            true
        } else {
            s == "STYLE_SEARCH_RESULT_BOOK"
        }
        val launcher: ActivityResultLauncher<Intent>? = filteredSearchLauncher
        if (isSearchResult) {
            val results = ArrayList<ContentModel>()
            for (it in contentSet.sectionData) {
                results.add(it as ContentModel)
            }
            val filterTitle = contentSet.searchKey
            // With a search key, a result style maps to its filtered style, e.g.
            // STYLE_SEARCH_RESULT_VIDEO to STYLE_SEARCH_VIDEO_WITH_FILTER and anything else to the
            // book variant, and the key serves as both title and keyword; without one, a plain
            // content list opens.
            if (filterTitle != null && filterTitle.length != 0) {
                val segment = when (s) {
                    "STYLE_SEARCH_RESULT_AUDIO_BOOK" -> "STYLE_SEARCH_AUDIO_BOOK_WITH_FILTER"
                    "STYLE_SEARCH_RESULT_VIDEO" -> "STYLE_SEARCH_VIDEO_WITH_FILTER"
                    else -> "STYLE_SEARCH_BOOK_WITH_FILTER"
                }
                val i = Intent(this, FilteredSearchResultActivity::class.java)
                i.putExtras(Bundle().apply {
                    putString("page-key-title", filterTitle)
                    putString("page-key-search-keyword", filterTitle)
                    putString("page-key-segment-type", segment)
                    putParcelableArrayList("page-key-data", ArrayList(results))
                })
                if (launcher == null) {
                    startActivity(i)
                    @Suppress("DEPRECATION") overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    return
                }
                launcher.launch(i)
                return
            }
            openContentList(title = contentSet.sectionTitle, segmentType = contentSet.segmentType, presets = results, result = launcher)
            return
        }
        // For these listing segments, audio and video take their presets from the matching section
        // in libraryVm; first throws NoSuchElementException if loaded data has no section with
        // that segment type, while data not yet loaded just leaves presets null.
        val isListing = s == "allContent" || s == "newContent" || s == "recommend" || s == "rentable" ||
            s == "luckyShelf" || s == "almostQueue" || s == "popular"
        val topic = contentSet.sectionTitle
        // sortType is passed on as the background colour argument of every list opened below.
        val bgHex = contentSet.sortType
        if (isListing) {
            if (covertType == "audioBook") {
                var sets: List<ContentModel>? = null
                val sectionKey = contentSet.segmentType
                val sections = libraryVm.audioBookResult.value?.data?.getSections()
                if (sections != null) {
                    val section = sections.filterNotNull().first { it.getSegmentType() == sectionKey }
                    val bookList = section.getContents()
                    if (bookList != null) {
                        sets = bookList.filterNotNull()
                    }
                }
                openContentList(title = contentSet.sectionTitle, segmentType = sectionKey, presets = sets, result = launcher, additionArgs = bgHex)
                return
            }
            if (covertType == "magazine") {
                openMagazineSection(s, topic, bgHex)
                return
            }
            if (covertType == "video") {
                var sets: List<ContentModel>? = null
                val sectionKey = contentSet.segmentType
                val sections = libraryVm.videoResult.value?.data?.getSections()
                if (sections != null) {
                    val section = sections.filterNotNull().first { it.getSegmentType() == sectionKey }
                    val bookList = section.getContents()
                    if (bookList != null) {
                        sets = bookList.filterNotNull()
                    }
                }
                openContentList(title = contentSet.sectionTitle, segmentType = sectionKey, presets = sets, result = launcher, additionArgs = bgHex)
                return
            }
            if (covertType == "ebook") {
                openEbookSection(s, topic, bgHex)
                return
            }
        } else if (s == "contentList") {
            if (covertType == "audioBook") {
                openAudioBookList(contentSet, bgHex)
                return
            }
            if (covertType == "video") {
                openVideoList(contentSet, bgHex)
                return
            }
            if (covertType == "ebook") {
                openEbookList(contentSet, bgHex)
                return
            }
        } else if (s == "category") {
            // The section's categoryId and content type go to openCategory, which does nothing
            // unless the id is non-empty and the type is a known ItemType value.
            openCategory(contentSet.categoryId, covertType)
        } else if (s == "subcategory") {
            // subcategory is handled only for magazine and ebook sections.
            if (covertType == "magazine") {
                openMagazineSection(s, topic, bgHex)
                return
            }
            if (covertType == "ebook") {
                openEbookSection(s, topic, bgHex)
                return
            }
        } else if (s == "newspaperSet") {
            val vm = libraryVm
            // The newspaper and magazine sets are reloaded in the library view model instead of
            // opening a screen.
            vm.viewModelScope.launch(Dispatchers.IO, block = LoadContentSetTask("newspaper", vm, null))
        } else if (s == "magazineSet") {
            val vm = libraryVm
            vm.viewModelScope.launch(Dispatchers.IO, block = LoadContentSetTask("magazine", vm, null))
        }
    }

    /**
     * Looks for the loaded ebook section with the same segment type and the same ordered content
     * ids as this section: ids [a, b] match a section holding [a, b] but not [b, a]. A match
     * supplies the full item list as presets; no match or unloaded data opens the list with
     * presets null.
     */
    fun <T> openEbookList(contentSet: SectionItem<T>, bgColor: String?) {
        val box = libraryVm.ebookResult.value
        var s: List<ContentModel>? = null
        var title: String? = null
        val sections = box?.data?.getSections()
        if (sections != null) {
            val itemKeys = contentSet.sectionData.mapNotNull { (it as? ContentModel)?.contentId }
            val matched = sections.filterNotNull().firstOrNull { item ->
                item.getSegmentType() == contentSet.segmentType && itemKeys == item.getContents()?.mapNotNull { it?.contentId }
            }
            if (matched != null) {
                title = matched.getTitle()
                val bookList = matched.getContents()
                if (bookList != null) {
                    s = bookList.filterNotNull()
                }
            }
        }
        val finalTitle = contentSet.sectionSubtitle ?: title
        openContentList(
            title = contentSet.sectionTitle,
            segmentType = contentSet.segmentType,
            presets = s,
            homeSetId = contentSet.homeSetId,
            isSectionBannerClick = contentSet.isFromBanner,
            result = filteredSearchLauncher,
            additionArgs = bgColor
        )
    }

    /**
     * Matches by segment type alone; first throws if loaded magazine data lacks that section, and
     * unloaded data opens the list without presets. openEbookSection does the same with ebook
     * data.
     */
    fun openMagazineSection(sectionId: String, title: String, bgColor: String?) {
        val box = libraryVm.magazineResult.value
        var s: List<ContentModel>? = null
        val sections = box?.data?.getSections()
        if (sections != null) {
            val matched = sections.filterNotNull().first { it.getSegmentType() == sectionId }
            val bookList = matched.getContents()
            if (bookList != null) {
                s = bookList.filterNotNull()
            }
        }
        openContentList(title = title, segmentType = sectionId, presets = s, result = filteredSearchLauncher, additionArgs = bgColor)
    }

    fun openEbookSection(sectionId: String, title: String, bgColor: String?) {
        val box = libraryVm.ebookResult.value
        var s: List<ContentModel>? = null
        val sections = box?.data?.getSections()
        if (sections != null) {
            val matched = sections.filterNotNull().first { it.getSegmentType() == sectionId }
            val bookList = matched.getContents()
            if (bookList != null) {
                s = bookList.filterNotNull()
            }
        }
        openContentList(title = title, segmentType = sectionId, presets = s, result = filteredSearchLauncher, additionArgs = bgColor)
    }

    /**
     * Videos need no lookup: the section's own ContentModel items become the presets and any other
     * items are skipped.
     */
    fun <T> openVideoList(contentSet: SectionItem<T>, bgColor: String?) {
        val s = ArrayList<ContentModel>()
        for (it in contentSet.sectionData) {
            val content = it as? ContentModel
            if (content != null) {
                s.add(content)
            }
        }
        openContentList(
            title = contentSet.sectionTitle,
            segmentType = contentSet.segmentType,
            presets = s,
            homeSetId = contentSet.homeSetId,
            result = filteredSearchLauncher,
            additionArgs = bgColor
        )
    }

    fun <T> openAudioBookList(contentSet: SectionItem<T>, bgColor: String?) {
        var bookList: List<ContentModel>? = null
        val title: String?
        val sections = libraryVm.audioBookResult.value?.data?.getSections()
        if (sections != null) {
            // Like openEbookList, a section matches only with the same key and referenceIds. With
            // no match, nothing is preset.
            val first = sections.filterNotNull().firstOrNull { item ->
                val itemKeys = contentSet.sectionData.mapNotNull { (it as? ContentModel)?.contentId }
                item.getSegmentType() == contentSet.segmentType && itemKeys == item.getContents()?.mapNotNull { it?.contentId }
            }
            title = first?.getTitle()
            val contents = first?.getContents()
            if (contents != null) {
                bookList = contents.filterNotNull()
            }
        } else {
            title = null
        }
        openContentList(
            title = contentSet.sectionTitle,
            segmentType = contentSet.segmentType,
            presets = bookList,
            homeSetId = contentSet.homeSetId,
            result = filteredSearchLauncher,
            additionArgs = bgColor
        )
    }

    /**
     * Wraps the arguments in a CategoryItem so category taps and category filters share
     * onFiltersApplied.
     */
    override fun onFilterSecond(categoryId: String?, categoryName: String?, contentType: String?) {
        onFiltersApplied(CategoryItem(contentType = contentType, categoryId = categoryId, categoryName = categoryName))
    }

    /**
     * Same pattern for subcategories, routed to onDownloadRequested.
     */
    override fun onFilterFour(categoryId: String?, subcategoryId: String?, title: String?, contentType: String?) {
        onDownloadRequested(
            CategoryItem(contentType = contentType, categoryId = categoryId, subcategoryId = subcategoryId, subcategoryName = title)
        )
    }

    override fun onDownloadRequested(data: CategoryItem) {
        val title = data.subcategoryName
        val contentType = data.contentType
        // With a content type the subcategory list opens directly, preset with the item converted
        // by toContent; otherwise the library view model opens it by category and subcategory ids.
        if (contentType != null && contentType.length != 0) {
            val content = data.toContent()
            openContentList(
                title = title ?: "",
                segmentType = "subcategory",
                presets = if (content != null) listOf(content) else null,
                result = filteredSearchLauncher
            )
            return
        }
        libraryVm.openSubcategory(data.categoryId, data.subcategoryId, title)
    }

    override fun onFiltersApplied(data: CategoryItem) {
        val cType = data.categoryId
        val mainId = data.contentType
        // A non-empty content type loads the category straight away; otherwise a category id is
        // required, and its subcategory contents load on IO with the category name, or "", as the
        // key.
        if (mainId != null && mainId.length != 0) {
            categoryVm.getContentByCategory(mainId, cType)
            return
        }
        val _l_2 = categoryVm
        val key = data.categoryName
        if (cType == null) {
            return
        }
        _l_2.viewModelScope.launch(Dispatchers.IO) { SubcategoryContentLoader(cType, _l_2, key ?: "").load() }
    }

    override fun onItemSelected(contentInfo: ContentModel?) {
        if (contentInfo == null) {
            return
        }
        // The magazine set opens as a list whose homeSetId is the item's setType.
        openContentList(
            title = contentInfo.title ?: "",
            segmentType = "magazineSetContent",
            presets = listOf(contentInfo),
            homeSetId = contentInfo.setType,
            result = filteredSearchLauncher
        )
    }

    override fun onFilterFirst(writerId: String?, writerName: String?, contentType: String?) {
        // Storing the writer id clears any pending publisher, so only one is pending at a time.
        // With a content type the writer list opens directly; with only an id the writer's content
        // loads in the library view model; with neither nothing happens.
        pendingWriterName = writerId
        pendingPublisherName = ""
        try {
            if (contentType != null && contentType.length != 0) {
                openContentList(title = writerName ?: "", segmentType = "WriterName", contentType = contentType, writerUid = writerId)
                return
            }
            if (writerId != null) {
                val vm = libraryVm
                vm.viewModelScope.launch(Dispatchers.IO) { WriterContentLoader(writerId, vm).load() }
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onResultSelected(box: AutoCompleteItem) {
        val suggestions = searchVm.autoCompleteResult.value
        // The tapped suggestion is matched back to the current suggestions by section and exact
        // keyword, taking the first equal entry; a null suggestion set, an unknown section or no
        // match does nothing.
        if (suggestions != null) {
            val section = box.section ?: ""
            val text = box.searchText
            when (section) {
                "titles" -> {
                    val titles = suggestions.titles
                    if (titles != null) {
                        val item = titles.filterNotNull().firstOrNull { it.keyword == text }
                        if (item != null) {
                            hideKeyboard(null)
                            // A title suggestion must carry contentId and contentType, or !!
                            // throws.
                            contentDetailsVm.getDetailsForTask(item.contentId!!, item.contentType!!) { content: ContentModel ->
                                val uid = content.contentId!!
                                openContentDetails(content, listOf(uid), null, filteredSearchLauncher, false)
                            }
                            return
                        }
                    }
                }
                "keywords" -> {
                    val keyword = text ?: ""
                    currentFragment?.setKeyword(keyword)
                    searchVm.search(keyword)
                    return
                }
                "categories" -> {
                    val categories = suggestions.categories
                    if (categories != null) {
                        val item = categories.filterNotNull().firstOrNull { it.keyword == text }
                        if (item != null) {
                            hideKeyboard(null)
                            // A category suggestion must carry contentType and categoryId, or !!
                            // throws.
                            categoryVm.getContentByCategory(item.contentType!!, item.categoryId!!)
                            return
                        }
                    }
                }
                "writers" -> {
                    val writers = suggestions.writers
                    if (writers != null) {
                        val item = writers.filterNotNull().firstOrNull { it.keyword == text }
                        if (item != null) {
                            showLoading()
                            hideKeyboard(null)
                            // The list title is the suggestion text trimmed of surrounding spaces;
                            // the spinner is shown before the list opens.
                            val title = text?.trim() ?: ""
                            openContentList(
                                title = title,
                                segmentType = "WriterName",
                                contentType = item.contentType,
                                writerUid = item.writerId,
                                result = filteredSearchLauncher
                            )
                            return
                        }
                    }
                }
            }
        }
    }

    override fun onKeywordClick(searchText: String) {
        if (searchText.length == 0) {
            return
        }
        val _l_2 = searchVm
        // Running children of suggestJob are cancelled before a new suggestion request starts on
        // suggestScope; an empty search text requests nothing.
        _l_2.suggestJob.cancelChildren()
        val data = AutoCompleteKeywordsTask(_l_2, searchText)
        _l_2.suggestScope.launch { data() }
    }

    override fun onFilterThird(publisherId: String?, publisherName: String?, contentType: String?) {
        // Mirror of onFilterFirst for publishers; the publisher name is also passed as
        // publisherModelArgs.
        pendingPublisherName = publisherId
        pendingWriterName = ""
        try {
            if (contentType != null && contentType.length != 0) {
                openContentList(
                    title = publisherName ?: "",
                    segmentType = "PublisherName",
                    publisherUid = publisherId,
                    contentType = contentType,
                    publisherModelArgs = publisherName
                )
                return
            }
            if (publisherId != null) {
                val vm = libraryVm
                vm.viewModelScope.launch(Dispatchers.IO) { PublisherContentLoader(publisherId, vm).load() }
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun onFilterChanged(type: Int, option: String?) {
        // 24 reloads audio books, 23 videos, 21 ebooks and 20 magazines; the category loaders
        // take no sort, so option is not sent. Other types are ignored.
        if (type == 24) {
            val vm = categoryVm
            vm.viewModelScope.launch(Dispatchers.IO) { listAudiobookCategories(vm, null) }
            return
        }
        if (type == 23) {
            val vm = categoryVm
            vm.viewModelScope.launch(Dispatchers.IO) { CategoryListLoader(vm, null).load() }
            return
        }
        if (type == 21) {
            val vm = categoryVm
            vm.viewModelScope.launch(Dispatchers.IO) { BookCategoriesLoader(vm, null).load() }
            return
        }
        if (type == 20) {
            val vm = categoryVm
            vm.viewModelScope.launch(Dispatchers.IO) { MagazineCategoriesLoader(vm, null).load() }
            return
        }
    }

    fun hideMiniPlayer() {
        binding.miniPlayerLayout.visibility = View.GONE
    }

    fun showMiniPlayer(p: String, thumb: String) {
        binding.tvMiniPlayerTitle.text = p
        // An empty thumbnail leaves whatever cover image the view already shows.
        if (thumb.length > 0) {
            Glide.with(this).load(thumb).into(binding.ivMiniPlayerCover)
        }
        binding.miniPlayerLayout.visibility = View.VISIBLE
    }

    fun showLoading() {
        if (selectedNavItemId == R.id.menu_home) {
            return
        }
        binding.loadingProgress.visibility = View.VISIBLE
    }

    fun hideLoading() {
        binding.loadingProgress.visibility = View.GONE
    }

    fun updatePlayButton(lowEnd: Boolean) {
        // true selects no_play_icon and false play_icon; either is tinted with the section title
        // colour using SRC_ATOP, or left untinted when that colour is missing.
        val b0 = if (lowEnd) resources.getDrawable(R.drawable.no_play_icon, null) else resources.getDrawable(R.drawable.play_icon, null)
        val sectionColor = parseColorOrNull(AppPreferences.getString("pref_color_section_title"))
        val bgColorFilter = if (sectionColor != null) {
            PorterDuffColorFilter(sectionColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            null
        }
        binding.ivMiniPlayerPlay.setImageDrawable(b0)
        binding.ivMiniPlayerPlay.drawable?.colorFilter = bgColorFilter
    }

    fun goToSearchTab(keyword: String) {
        // The keyword is submitted through a coroutine that switches to the main thread, so it
        // runs in a later main-thread turn, after this call and the synchronous part of the click
        // have returned.
        binding.bottomNavigation.findViewById<View>(R.id.menu_search)?.performClick()
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                onKeywordSubmit(keyword)
            }
        }
    }

    /**
     * The first parameter carries a category id and the second a content type; the request is made
     * only when the id is non-empty and the type equals the value of some ItemType entry, e.g.
     * ("12", "video") proceeds only if an entry's value is "video".
     */
    fun openCategory(title: String?, itemId: String?) {
        if (title != null && title.length > 0) {
            val flag = ItemType.values()
            val ls = ArrayList<String>(flag.size)
            for (it in flag) {
                ls.add(it.value)
            }
            if (ls.contains(itemId)) {
                categoryVm.getContentByCategory(itemId!!, title)
                return
            }
        }
    }

    fun handleNotificationIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            val extras = intent.extras
            if (extras != null) {
                // An intent without google.message_id is treated as a local notification, as is
                // any ordinary launch that carries extras; handleLocalNotification then ignores it
                // unless its own keys are all set.
                val messageId = extras.getString("google.message_id")
                if (messageId == null || messageId.length == 0) {
                    handleLocalNotification(extras)
                    return
                }
                val type = extras.getString("type")
                val contentType = extras.getString("contentType")
                val id = extras.getString("contentUID")
                // A push message acts only when type, contentType and contentUID are all non-empty
                // and type is WaitingList; it then opens details for that content.
                if (type != null && type.length != 0 && contentType != null && contentType.length != 0 && id != null && id.length != 0) {
                    if (type == "WaitingList") {
                        contentDetailsVm.getDetailsForTask(id, contentType) { content: ContentModel ->
                            val uid = content.contentId!!
                            openContentDetails(content, listOf(uid), null, filteredSearchLauncher, false)
                        }
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun handleLocalNotification(bundle: Bundle) {
        try {
            // The licence type defaults to "Rent" when absent, so only an explicit other type
            // suppresses the dialog; all four text fields must also be non-empty.
            val type = bundle.getString("notification-license-type", "Rent")
            val contentType = bundle.getString("notification-content-type")
            val id = bundle.getString("notification-content-id")
            val title = bundle.getString("notification-title")
            val body = bundle.getString("notification-body")
            if (contentType != null && contentType.length != 0 && id != null && id.length != 0 &&
                title != null && title.length != 0 && body != null && body.length != 0 && type == "Rent"
            ) {
                // The dialog's callback fetches the content details through
                // NotificationContentCallback.
                NotificationDialogs.show(this, title, body, true, R.raw.user_interaction_sfx) { _: DialogInterface ->
                    contentDetailsVm.getDetailsForTask(id, contentType, NotificationContentCallback(this))
                }
                return
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun showUpdateSnackbar() {
        super.showUpdateSnackbar()
        // The snackbar stays until dismissed, offering a RESTART action handled by
        // RestartClickListener.
        val sb = Snackbar.make(binding.rootLayout, "Download เวอร์ชันใหม่เสร็จแล้ว", Snackbar.LENGTH_INDEFINITE)
        // A missing or unparsable pref_color_primary keeps the default action color.
        val primaryColor = parseColorOrNull(AppPreferences.getString("pref_color_primary"))
        // The action view is reached through the snackbar's first child, which must be a
        // SnackbarContentLayout or the cast throws.
        if (primaryColor != null) {
            ((sb.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(primaryColor)
        }
        sb.setAction("RESTART", RestartClickListener(1, this))
        sb.show()
    }
}
