/*
 * Screen that pages between publisher, writer and category lists, tints its controls from cached
 * color preferences and sends selections from those lists to three view models. onCreate builds
 * the binding, the pager with its tabs and the view models, and registers the LiveData observers
 * that receive every load result. The selection overrides either open a full-screen content list
 * through openContentList with resultLauncher, or start a load on a view model's scope on
 * Dispatchers.IO whose result comes back through those observers. Follow and unfollow requests go
 * to FollowingViewModel. Each callback dereferences lateinit view models, so it must not run
 * before onCreate.
 */
package th.or.evtetix.tkread.features.tracking

import androidx.viewbinding.ViewBindings
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.callbacks.MainNotificationTokenHandler
import app.category.CategoryViewModel
import app.category.CategoryViewModelFactory
import app.category.SubcategoryContentLoader
import app.image.parseColorOrNull
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvatix.components.android.tab.TabDayNight
import activity.contracts.IntentPassthroughContract
import databinding.ActivityTrackingBinding
import app.extensions.openContentList
import app.followed.ui.InvertedFollowFlagAction
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import app.notification.FileContentParser
import app.notification.LibraryInfoParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.PublisherContentLoader
import app.library.viewmodel.ViewModelFactory
import app.library.viewmodel.WriterContentLoader
import app.listeners.ActivityStateHandler3
import app.listeners.DetailsResponseHandler
import app.listeners.DetailsResultHandler2
import app.listeners.FollowPopupHandler2
import app.listeners.MemberShelfHandler2
import app.listeners.PlaybackCallbackHandler2
import app.model.CategoryItem
import app.preferences.AppPreferences
import strategies.TabTitleStrategy
import th.or.evtetix.tkread.R
import trackingui.CategoryResultObserver
import trackingui.TabPagerAdapter
import trackingui.ToolbarClickListener

class TrackingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; showLoading and hideLoading read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTrackingBinding

    /**
     * Nullable because both views come from findViewById; if either id is missing from the layout,
     * the pager and tab setup below is skipped rather than crashing.
     */
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabDayNight? = null

    // Tab key paired with its title
    val tabSpecs = listOf(
        Pair("PUBLISHER", "\u0e2a\u0e33\u0e19\u0e31\u0e01\u0e1e\u0e34\u0e21\u0e1e\u0e4c/channel"),
        Pair("WRITER", "\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19/creator"),
        Pair("CATEGORY", "\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48"),
    )

    /**
     * Name from the latest writer or publisher pick. Each of those callbacks sets one name and
     * blanks the other, and onFilterFirst blanks both, so at most one is non-empty after any
     * callback.
     */
    var writerName: String? = ""
    var publisherName: String? = ""

    /**
     * All three are assigned once in onCreate and used by the selection and follow callbacks.
     */
    private lateinit var followingVm: FollowingViewModel
    lateinit var categoryVm: CategoryViewModel
    private lateinit var libraryVm: LibraryViewModel

    companion object {
        const val INITIAL_PAGE_INDEX = 0

        @JvmStatic
        fun hideLoading(activity: TrackingActivity) {
            activity.binding.progressBar.visibility = View.GONE
        }

        @JvmStatic
        fun showLoading(activity: TrackingActivity) {
            activity.binding.progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Instance shorthands for the companion helpers.
     */
    fun showProgress() = showLoading(this)
    fun hideProgress() = hideLoading(this)

    /**
     * Registered as a property initializer, so it runs during construction:
     * registerForActivityResult throws if called once the activity is STARTED. It is passed to
     * openContentList as nestedFragmentLauncher, so results from those screens reach
     * MainNotificationTokenHandler.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(IntentPassthroughContract(), MainNotificationTokenHandler(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflating must come before setContentView and before any binding field is read.
        binding = ActivityTrackingBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Apply window insets
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, LibraryInfoParser())
        // Each inset listener is attached to its own view, so the two views handle insets
        // independently.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomSpacer, FileContentParser())

        // ViewPager2 and TabLayout are inside content layout
        viewPager = binding.root.findViewById(R.id.viewPager)
        tabLayout = binding.root.findViewById(R.id.tabLayout)

        // Set up ViewPager2 with 3 tabs
        val adapter = TabPagerAdapter(supportFragmentManager, lifecycle, tabSpecs)
        // The adapter is set before the mediator below attaches, because TabLayoutMediator.attach
        // throws when the pager has no adapter.
        viewPager?.adapter = adapter
        // Swiping is off, so the page changes only when a tab is selected through the mediator.
        viewPager?.isUserInputEnabled = false

        viewPager?.let { vp2 ->
            tabLayout?.let { tabs ->
                TabLayoutMediator(tabs, vp2, TabTitleStrategy(this)).attach()
                // Tabs scroll instead of being squeezed to fit, and are centered when they need
                // less than the full width.
                tabs.tabMode = TabLayout.MODE_SCROLLABLE
                tabs.tabGravity = TabLayout.GRAVITY_CENTER

                // Apply colors from cached preferences
                AppPreferences.getString("pref_color_navigation").parseColorOrNull()?.let { color ->
                    tabs.setBgColor(color)
                }
                // Each color is applied only when parseColorOrNull returns a value; a missing or
                // unparsable preference keeps the widget's own color.
                AppPreferences.getString("pref_color_on_navigation").parseColorOrNull()?.let { color ->
                    tabs.setActiveColor(color)
                }
                AppPreferences.getString("pref_color_on_disable").parseColorOrNull()?.let { color ->
                    tabs.setInactiveColor(color)
                }
            }
        }

        // FollowingViewModel
        followingVm = ViewModelProvider(this, FollowingViewModelFactory())
            .get(FollowingViewModel::class.java)
        // Observers are bound to this activity's lifecycle, so they receive updates only while it
        // is active and are removed when it is destroyed.
        followingVm.loading.observe(this, Observer(PlaybackCallbackHandler2(this)))

        // CategoryViewModel
        categoryVm = ViewModelProvider(this, CategoryViewModelFactory())
            .get(CategoryViewModel::class.java)
        categoryVm.isLoading.observe(this, Observer(ActivityStateHandler3(this)))
        categoryVm.contentResult.observe(this, Observer(DetailsResultHandler2(this)))
        // The same handler type with the argument 2 is used for chapterResult on both categoryVm
        // and libraryVm, so chapter results from either view model are handled alike.
        categoryVm.chapterResult.observe(this, Observer(DetailsResponseHandler(this, 2)))
        categoryVm.categoryResult.observe(this, Observer(CategoryResultObserver(this)))

        // LibraryViewModel
        libraryVm = ViewModelProvider(this, ViewModelFactory())
            .get(LibraryViewModel::class.java)
        // Loading state and results from LibraryViewModel feed the handlers below; the Publisher
        // and Writer loaders launched in the callbacks run on this view model.
        libraryVm.bannersLoading.observe(this, Observer(MemberShelfHandler2(this)))
        libraryVm.contentLoading.observe(this, Observer(FollowPopupHandler2(this)))
        libraryVm.chapterResult.observe(this, Observer(DetailsResponseHandler(this, 2)))

        // Back button
        binding.button.setOnClickListener(ToolbarClickListener(this, 0))

        // Apply colors from AppPreferences cache
        AppPreferences.getString("pref_color_navigation").parseColorOrNull()?.let { navBgColor ->
            binding.contentLayout.setBackgroundColor(navBgColor)
            // The tab bar is looked up again and gets a plain background color, on top of the
            // setBgColor call made during tab setup.
            binding.root.findViewById<TabDayNight?>(R.id.tabLayout)?.setBackgroundColor(navBgColor)
        }
        // SRC_ATOP tints only the opaque pixels of the button's icon, so its shape keeps its
        // outline.
        AppPreferences.getString("pref_color_on_navigation").parseColorOrNull()?.let { onNavColor ->
            binding.button.drawable.colorFilter = PorterDuffColorFilter(onNavColor, PorterDuff.Mode.SRC_ATOP)
            binding.titleText.setTextColor(onNavColor)
        }
        // Fills the whole screen behind the content area.
        AppPreferences.getString("pref_color_background").parseColorOrNull()?.let { backgroundColor ->
            binding.root.setBackgroundColor(backgroundColor)
        }
    }

    /** Category selected: loads the subcategory content, or the category's subcategories. */
    override fun onFilterFirst(categoryId: String?, contentType: String?, subcategoryId: String?) {
        // A category's lists are no writer's or publisher's, so an earlier pick's names are cleared.
        writerName = ""
        // Example: subcategoryId "12" calls loadSubcategoryContent("12", categoryId). A null or
        // empty subcategoryId with a non-null categoryId starts SubcategoryContentLoader, with a
        // null contentType sent as "". If both ids are missing, nothing loads.
        publisherName = ""
        // The catch only covers exceptions thrown while the call or launch is being made; an
        // exception inside the launched coroutine goes to the view model scope, not here.
        try {
            when {
                !subcategoryId.isNullOrEmpty() -> categoryVm.loadSubcategoryContent(subcategoryId, categoryId)
                else -> {
                    // The view model is captured in a local so the loader keeps the one instance
                    // it was started with.
                    val vm = categoryVm
                    if (categoryId != null) {
                        vm.viewModelScope.launch(
                            Dispatchers.IO,
                            block = { SubcategoryContentLoader(categoryId, vm, contentType ?: "").load() }
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Subcategory item selected: opens its content list, or loads its detail. */
    override fun onDownloadRequested(data: CategoryItem) {
        // A non-empty contentType opens a full-screen list titled with the subcategory name, or ""
        // when it is null. The subcategories argument is null when toSubcategory returns null.
        // Otherwise the detail is loaded through libraryVm and comes back on its chapterResult.
        val subcatName = data.subcategoryName
        val contentType = data.contentType

        when {
            // contentType set → full screen content list
            !contentType.isNullOrEmpty() -> {
                openContentList(
                    activity = this,
                    title = subcatName ?: "",
                    type = "subcategory",
                    subcategories = data.toSubcategory()?.let { listOf(it) },
                    nestedFragmentLauncher = resultLauncher,
                )
            }
            else -> {
                libraryVm.loadDetail(data.categoryId, data.subcategoryId, subcatName)
            }
        }
    }

    /**
     * Wraps the four values in a CategoryItem so it follows exactly the same routing as
     * onDownloadRequested.
     */
    fun onSubcategorySelected(
        categoryId: String?,
        subcategoryId: String?,
        subcategoryName: String?,
        contentType: String?
    ) {
        onDownloadRequested(
            CategoryItem(
                contentType = contentType,
                categoryId = categoryId,
                subcategoryId = subcategoryId,
                subcategoryName = subcategoryName,
            )
        )
    }

    /** Publisher selected. */
    override fun onFilterThird(name: String?, publisherPage: String?, writerPage: String?) {
        // A non-empty writerPage becomes the pageId, and publisherPage becomes the title and
        // display name. Otherwise a non-null name loads the publisher's content inline. With
        // neither, nothing loads, but the names are still updated.
        publisherName = name
        writerName = ""
        try {
            when {
                // page id set → full screen content list
                !writerPage.isNullOrEmpty() -> {
                    openContentList(
                        activity = this,
                        title = publisherPage ?: "",
                        type = "PublisherName",
                        publisherName = name,
                        pageId = writerPage,
                        displayName = publisherPage,
                        nestedFragmentLauncher = resultLauncher,
                    )
                }
                // no page id → load the publisher's content inline
                name != null -> {
                    val vm = libraryVm
                    vm.viewModelScope.launch(Dispatchers.IO, block = PublisherContentLoader(name, vm))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Writer selected. */
    override fun onFilterSecond(name: String?, writerPage: String?, publisherPage: String?) {
        // A non-empty publisherPage becomes the pageId and writerPage the title. Otherwise a
        // non-null name starts WriterContentLoader on libraryVm. With neither, only the names
        // change.
        writerName = name
        publisherName = ""
        try {
            when {
                // page id set → full screen content list
                !publisherPage.isNullOrEmpty() -> {
                    openContentList(
                        activity = this,
                        title = writerPage ?: "",
                        type = "WriterName",
                        pageId = publisherPage,
                        writerName = name,
                        nestedFragmentLauncher = resultLauncher,
                    )
                }
                // no page id → load the writer's content inline
                name != null -> {
                    val vm = libraryVm
                    vm.viewModelScope.launch(Dispatchers.IO, block = WriterContentLoader(name, vm))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Follows or unfollows a category. */
    override fun onFilterToggle(
        unfollow: Boolean,
        categoryId: String?,
        subcategoryId: String?,
        callback: InvertedFollowFlagAction?
    ) {
        // The flag picks the direction; both ids and the callback are passed through unchanged,
        // nulls included.
        if (unfollow) {
            followingVm.unfollow(categoryId = categoryId, subcategoryId = subcategoryId, onComplete = callback)
        } else {
            followingVm.follow(categoryId = categoryId, subcategoryId = subcategoryId, onComplete = callback)
        }
    }

    /** Follows the item identified by [followId]; [followedKey] tells its kind. */
    override fun onFilterAsync(
        followedKey: String,
        followId: String,
        popupHandler: (() -> Unit)?
    ) {
        // Keys are matched exactly; any other key, such as "Publisher", does nothing and
        // popupHandler is never called.
        when (followedKey) {
            "publisher" -> followingVm.follow(publisherId = followId, onComplete = popupHandler)
            "category" -> followingVm.follow(categoryId = followId, onComplete = popupHandler)
            "writer" -> followingVm.follow(writerId = followId, onComplete = popupHandler)
        }
    }

    /** Unfollows the item identified by [unfollowId]; [followedKey] tells its kind. */
    override fun onFilterAsyncAlt(
        followedKey: String,
        unfollowId: String,
        popupHandler: (() -> Unit)?
    ) {
        // Mirror of onFilterAsync with unfollow; an unmatched key leaves popupHandler uncalled.
        when (followedKey) {
            "publisher" -> followingVm.unfollow(publisherId = unfollowId, onComplete = popupHandler)
            "category" -> followingVm.unfollow(categoryId = unfollowId, onComplete = popupHandler)
            "writer" -> followingVm.unfollow(writerId = unfollowId, onComplete = popupHandler)
        }
    }
}
