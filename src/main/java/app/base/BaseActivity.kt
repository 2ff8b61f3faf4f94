/*
 * Base activity that applies the stored text scale and theme before its views exist, colours the
 * status bar, and listens for Google Play in-app update progress. attachBaseContext runs first and
 * swaps in a context with the scaled configuration. onCreate then applies the theme JSON and
 * colours, and obtains appUpdateMgr and registers the activity as its listener, which onDestroy
 * undoes. When a flexible update finishes downloading, onStateUpdate offers a snackbar that
 * installs it. The result of the update flow arrives in onActivityResult, which uses
 * pendingInstallCode to decide what to record. Every list and filter callback has an empty default
 * for subclasses to override.
 */
package app.base

import th.or.evtetix.tkread.R
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.filter.FragmentCallback
import app.filter.ListRequest
import app.filter.SwipeRefreshListFragment
import app.followed.ui.InvertedFollowFlagAction
import app.image.isDarkMode
import app.image.parseColorOrNull
import app.image.setLightStatusBar
import app.image.setStatusBarColor2
import app.image.showToast
import app.image.toggleLightStatusBar
import app.listener.FilterActionListener
import app.model.CategoryItem
import app.model.SectionItem
import app.preferences.AppPreferences
import app.theme.ThemeHelper
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.WaitingListJoinAction

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.google.android.material.snackbar.Snackbar

import datetime.field.UpdateCodeStore

import compat.CompatActivity

abstract class BaseActivity : CompatActivity(),
    InstallStateUpdatedListener, FilterActionListener,
    SwipeRefreshListFragment.Listener {

    companion object {
        /**
         * Reads activity.appUpdateMgr, which is lateinit and only assigned in onCreate, so a call
         * before that throws; runCatching catches it and only prints the stack trace. The flow's
         * result comes back through onActivityResult under the given requestCode, and only 369 is
         * handled there.
         */
        fun startUpdateFlow(requestCode: Int, activity: BaseActivity, appUpdateInfo: AppUpdateInfo) {
            runCatching {
                activity.appUpdateMgr.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, requestCode)
            }.onFailure {
                it.printStackTrace()
            }
        }

        const val noneValue = 0
    }

    /**
     * Only used by onActivityResult, and only when greater than zero; at the default 0, every
     * result for request 369 is dropped without a toast or a save.
     */
    var pendingInstallCode = 0
    /**
     * Both option sources resolve to the activity itself, and being final, subclasses cannot point
     * them elsewhere.
     */
    final override val primaryOptions: BaseActivity
        get() = this
    final override val secondaryOptions: BaseActivity
        get() = this

    /**
     * Assigned in onCreate; onDestroy, the snackbar action and startUpdateFlow all read it, so
     * none of them may run before onCreate.
     */
    lateinit var appUpdateMgr: AppUpdateManager

    /**
     * These keep their initial value only until onCreate replaces each with its stored preference
     * colour or Color.WHITE.
     */
    var navigationColor = -7829368
    var backgroundColor = -7829368
    var primaryColor = -7829368

    val items = ArrayList<ContentModel>()
    /**
     * Runs before onCreate, so the scale affects every resource this activity loads; if newBase is
     * null it is passed to super unchanged.
     */
    final override fun attachBaseContext(newBase: android.content.Context?) {
        var context = newBase
        val configuration = newBase?.resources?.configuration
        if (configuration != null) {
            val scale = AppPreferences.prefs.getFloat("pref_app_text_size_multiplier", 0f)
            val scaled = Configuration(configuration)
            // A stored multiplier of 1.3 gives fontScale 1.3, while a missing preference reads as
            // 0 and, like any value of 0 or below, becomes 1.
            scaled.fontScale = scale.takeIf { it > 0f } ?: 1f
            context = newBase?.createConfigurationContext(scaled) ?: newBase
        }
        // The scale is written into a copy of newBase's configuration, and the context built from it goes to super.
        super.attachBaseContext(context)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views inflated from then on use it rather
        // than the manifest theme.
        setTheme(R.style.Theme_Dandro)
        super.onCreate(savedInstanceState)
        // A malformed theme JSON only prints a stack trace; the colour preferences below are still
        // read either way.
        if (isDarkMode(this)) {
            runCatching {
                ThemeHelper.applyThemeJson(AppPreferences.getString("pref_dark_theme_json"))
                toggleLightStatusBar()
            }.onFailure { it.printStackTrace() }
        } else {
            runCatching {
                ThemeHelper.applyThemeJson(AppPreferences.getString("pref_normal_theme_json"))
                setLightStatusBar()
            }.onFailure { it.printStackTrace() }

        }

        // A missing or unparseable preference makes parseColorOrNull yield null, so the colour
        // falls back to white.
        navigationColor = AppPreferences.getString("pref_color_navigation").parseColorOrNull() ?: Color.WHITE
        backgroundColor = AppPreferences.getString("pref_color_background").parseColorOrNull() ?: Color.WHITE
        primaryColor = AppPreferences.getString("pref_color_primary").parseColorOrNull() ?: Color.WHITE
        AppPreferences.getString("pref_color_disable").parseColorOrNull()


        // The status bar takes the navigation colour, not the primary colour.
        setStatusBarColor2(navigationColor)

        // the update component is created once and shared
        val component = synchronized(AppUpdateManagerFactory::class.java) {
            // The factory keeps the one instance; applicationContext is preferred so the shared
            // instance is not tied to this activity.
            AppUpdateManagerFactory.create(applicationContext ?: this)
        }
        val appUpdateMgr = component
        this.appUpdateMgr = appUpdateMgr

        // Paired with appUpdateMgr.unregisterListener(this) in onDestroy.
        appUpdateMgr.registerListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the appUpdateMgr.registerListener(this) call made in onCreate.
        appUpdateMgr.unregisterListener(this)
    }

    /**
     * Repeats the light or dark status bar choice on every start, without re-reading the theme
     * JSON.
     */
    override fun onStart() {
        super.onStart()
        if (isDarkMode(this)) {
            toggleLightStatusBar()
        } else {
            setLightStatusBar()
        }
    }

    /**
     * Called through the listener registered in onCreate; every status other than 11 is ignored,
     * and subclasses cannot change this.
     */
    final override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            // the update has been downloaded and can be installed
            11 -> {
                showUpdateSnackbar()
            }
            else -> {}
        }
    }

    /**
     * Returns without showing anything if the content view is missing. LENGTH_INDEFINITE keeps the
     * bar up until the user acts, and the action's completeUpdate call installs the downloaded
     * update, with any failure only printed.
     */
    open fun showUpdateSnackbar() {
        val rootView = findViewById<View>(android.R.id.content) ?: return
        val snackbar = Snackbar.make(
            rootView,
            rootView.resources.getText(R.string.label_new_update),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(snackbar.context.getText(R.string.label_update)) {
            runCatching {
                appUpdateMgr.completeUpdate()
            }.onFailure {
                it.printStackTrace()
            }
        }
        snackbar.show()
    }


    /**
     * Final, so subclasses never see results for request 369; other request codes go to super. For
     * 369 with pendingInstallCode 5, a cancel or result code 1 saves 5 via UpdateCodeStore, and
     * RESULT_OK only shows a toast; any other result code does nothing.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 369) {
            if (pendingInstallCode > 0) {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        showToast(null, R.string.label_download_complete)
                    }

                    Activity.RESULT_CANCELED -> {
                        UpdateCodeStore.save(pendingInstallCode)
                    }

                    // the update flow failed
                    1 -> {
                        UpdateCodeStore.save(pendingInstallCode)
                        showToast(null, R.string.label_something_wrong)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * These empty defaults let subclasses override only the callbacks they use; calls to the rest
     * have no effect.
     */
    override fun loadPage(page: Int, callback: FragmentCallback) {}
    override fun loadItems(page: Int, request: ListRequest) {}
    override fun onRefreshRequested() {}

    override fun onItemSelected(tag: ContentModel?) {}

    override fun onItemActionSelected(tag: ContentModel?, value: RentedRefreshAction?) {}
    override fun <T> onCustomAction(action: SectionItem<T>?) {

    }

    override fun onItemFavoriteToggled(item: ContentModel?) {
    }

    override fun onItemLongClicked(banner: ContentModel?, items: List<ContentModel>?, anchor: View?) {
    }

    override fun onItemMenuClicked(index: Int, item: ContentModel?, anchor: View?) {
    }

    override fun onDownloadRequested(data: CategoryItem) {
    }

    override fun onItemProgressChanged(item: ContentModel?, action: WaitingListBindAction?) {}
    override fun onItemStatusChanged(item: ContentModel?, action: WaitingListJoinAction?) {}

    /**
     * The default never invokes onResult, so a caller waiting for the result gets no answer unless
     * a subclass overrides this.
     */
    override fun setItemChecked(banner: ContentModel?, toggle: Boolean, onResult: ((Boolean) -> Unit)?) {

    }

    override fun onTitleClicked(button: View, title: String?) {
    }

    override fun onDownloadProgress(licenseId: String, progress: Float) {
    }

    override fun onItemDetailsRequested(banner: ContentModel?, action: LicenseBookingAction?) {
    }

    override fun onItemDeleted(banner: ContentModel) {
    }

    override fun onFiltersApplied(data: CategoryItem) {
    }

    override fun onFiltersCleared() {
    }

    override fun onFilterFirst(followedKey: String?, executePostUrl: String?, followedValueAttribute: String?) {
    }

    override fun onFilterSecond(followedKey: String?, executePostUrl: String?, followedValueAttribute: String?) {
    }

    override fun onFilterThird(followedKey: String?, executePostUrl: String?, followedValueAttribute: String?) {
    }

    override fun onFilterFour(followedKey: String?, executePostUrl: String?, followedValueAttribute: String?, typeContent: String?) {
    }

    /**
     * The default never calls onSuccess, so any follow-up the caller attached does not run.
     */
    override fun onFilterAsync(followedKey: String, followId: String, onSuccess: (() -> Unit)?) {
    }

    override fun onFilterToggle(isChecked: Boolean, followedKey: String?, executePostUrl: String?, followedValueAttribute: InvertedFollowFlagAction?) {
    }

    /**
     * As with onFilterAsync, onSuccess is not called by this default.
     */
    override fun onFilterAsyncAlt(followedKey: String, unfollowId: String, onSuccess: (() -> Unit)?) {
    }

    override fun onFilterChanged(followFilterData: ContentFilters.Category?) {
    }

    override fun onSortChanged(followFilterData: ContentFilters.Subcategory?) {
    }
}
