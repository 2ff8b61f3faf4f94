package mainhandlers

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.bookshelf.BookshelfFragment
import app.category.CategoryFragment
import app.content.model.ContentModel
import app.content.model.contentIds
import app.image.showToast
import app.model2.ContentAllContentType
import app.model2.FollowedModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import membershelf.LoadFollowingTask
import app.preferences.AppPreferences
import app.search2.SearchFragment
import app.session.Resource
import app.shelf.MemberShelfViewModel
import app.extensions.openAllContentTypes
import app.extensions.openContentDetails
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.SnackbarContentLayout
import homeui.HomeFragment
import settings.SettingsFragment
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity

/*
 * MainActivity's observers, callbacks and listeners that stand nowhere else in the tree (the
 * others are joined to their classes in app/callbacks). Each one acts on MainActivity as its name
 * says; the Int arguments select nothing here and are kept as MainActivity passes them.
 */

/** Shows MainActivity's spinner while a view model loads and hides it after. */
open class LoadingObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value == true) activity.showLoading() else activity.hideLoading()
    }
}

class ContentDetailsLoadingObserver(kind: Int, activity: MainActivity) : LoadingObserver(activity)
class ShelfLoadingObserver(activity: MainActivity) : LoadingObserver(activity)
class FollowingLoadingObserver(kind: Int, activity: MainActivity) : LoadingObserver(activity)
class CategoryLoadingObserver(kind: Int, activity: MainActivity) : LoadingObserver(activity)
class MemberLoadingObserver(activity: MainActivity) : LoadingObserver(activity)
class LibraryLoadingObserver(activity: MainActivity, kind: Int) : LoadingObserver(activity)
class SearchLoadingObserver(activity: MainActivity) : LoadingObserver(activity)

/** Shows a non-empty error message (a String or a failed Resource's message) as a toast. */
open class ErrorObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val message = if (value is Resource<*>) value.message.takeIf { value.success != true } else value as? String
        activity.hideLoading()
        if (!message.isNullOrEmpty()) activity.showToast(msgString = message)
    }
}

class ContentDetailsErrorObserver(activity: MainActivity, kind: Int) : ErrorObserver(activity)
class ShelfErrorObserver(activity: MainActivity) : ErrorObserver(activity)
class ShelfMessageObserver(activity: MainActivity) : ErrorObserver(activity)
class CategoryErrorObserver(activity: MainActivity) : ErrorObserver(activity)
class LibraryErrorObserver(activity: MainActivity) : ErrorObserver(activity)

/** A rental or return answer: success shows its message and syncs the licences; failure its message. */
open class LicenseStateObserver(private val activity: MainActivity, private val successText: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val resource = value as Resource<*>? ?: return
        if (resource.success == true) {
            activity.showToast(msgStringResource = successText)
            activity.memberShelfVm.syncLicenses()
        } else {
            resource.message?.let { activity.showToast(msgString = it) }
        }
    }
}

class RentStateObserver(activity: MainActivity, kind: Int) :
    LicenseStateObserver(activity, R.string.register_rental_license_success_alert)
class ReturnStateObserver(activity: MainActivity, kind: Int) :
    LicenseStateObserver(activity, R.string.return_license_success_alert)

/** The shelf's licences changed: the open search result is shown again with their rental states. */
class ShelfContentsObserver(private val activity: MainActivity, private val shelfVm: MemberShelfViewModel) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        MainActivity.showSearchResult(activity, activity.searchVm.searchResults.value)
    }
}

/** The blocked writers changed: an open follow menu reads them when it is next shown. */
class BlockedWritersObserver(private val activity: MainActivity, kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        activity.hideLoading()
    }
}

/** The server's alert-popup flag is kept in pref_show_alert_popup. */
class AlertPopupObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value is Boolean) AppPreferences.prefs.edit().putBoolean("pref_show_alert_popup", value).apply()
    }

    companion object {
        @JvmField
        val INSTANCE = AlertPopupObserver()
    }
}

/** The category lists arrived. */
class CategoriesObserver(kind: Int, activity: MainActivity) : LoadingObserver(activity) {
    override fun onChanged(value: Any?) = super.onChanged(false)
}

/** A download ended (licence id, terminated): the progress snackbar is dismissed. */
class DownloadErrorObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        activity.onDownloadFinished()
    }
}

/** Download progress (licence id, fraction of the file), written into the progress snackbar. */
class DownloadProgressObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val progress = (value as? Pair<*, *>)?.second as? Float ?: return
        val bar = activity.snackbar ?: return
        val text = activity.getString(R.string.download_progress_label) + " " + (progress * 100).toInt() + "%"
        ((bar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.text = text
    }
}

/** A writer or publisher looked up by id opens the screen of all its content types. */
class WriterLookupObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val data = (value as Resource<*>?)?.data as ContentAllContentType? ?: return
        if (activity.pendingWriterName.isNullOrEmpty()) return
        activity.openAllContentTypes(data, activity.filteredSearchLauncher, activity.pendingWriterName, null)
    }
}

class PublisherLookupObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val data = (value as Resource<*>?)?.data as ContentAllContentType? ?: return
        if (activity.pendingPublisherName.isNullOrEmpty()) return
        activity.openAllContentTypes(data, activity.filteredSearchLauncher, null, activity.pendingPublisherName)
    }
}

/** Suggestions for the typed text go to the search tab. */
class SuggestionsObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val fragment = activity.currentFragment
        val result = value as app.model2.AutoCompleteKeyword? ?: return
        if (fragment != null && fragment.isAdded) fragment.showAutoComplete(result.searchKeyword ?: "", result.buildRows())
    }
}

/** Content fetched for a direct link, a banner, a notification or an incomplete item opens its details. */
open class ContentOpenCallback(
    private val activity: MainActivity,
    private val sources: List<*>? = null,
    private val view: View? = null
) : (ContentModel) -> Unit {
    override fun invoke(content: ContentModel) {
        activity.hideLoading()
        val presets = sources?.contentIds() ?: listOfNotNull(content.contentId)
        activity.openContentDetails(content, presets, view, activity.filteredSearchLauncher, false)
    }
}

class DirectDetailsCallback(activity: MainActivity) : ContentOpenCallback(activity)
class BannerContentCallback(activity: MainActivity) : ContentOpenCallback(activity)
class ContentLoadedCallback(activity: MainActivity, sources: List<*>?, view: View?) : ContentOpenCallback(activity, sources, view)

/** The top padding of the fragment host follows the status bar. */
class WindowInsetsHandler : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
        return insets
    }
}

/** Swaps the tab fragment in nav_host_fragment for the selected bottom-navigation item. */
class BottomNavSelectionListener(private val activity: MainActivity) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment: Fragment = when (item.itemId) {
            R.id.menu_category -> CategoryFragment()
            // the search tab takes the top keywords loaded at start (searchVm.loadHistory) and suggests from 3 letters
            R.id.menu_search -> SearchFragment().also {
                it.arguments = android.os.Bundle().apply {
                    putStringArrayList("key-top-search-keywords", ArrayList(activity.searchVm.topKeywords.value.orEmpty()))
                    putInt("key-initial-length-auto-search", 3)
                }
                activity.currentFragment = it
            }
            R.id.menu_booked -> BookshelfFragment()
            R.id.menu_settings -> SettingsFragment()
            else -> HomeFragment()
        }
        if (item.itemId != R.id.menu_search) activity.currentFragment = null
        activity.selectedNavItemId = item.itemId
        activity.hideLoading()
        activity.supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
        return true
    }
}

/** Follow-menu actions on a writer or publisher (id); each closes the popup first. */
open class FollowMenuClickListener(
    private val popup: PopupWindow,
    private val activity: MainActivity,
    private val item: Any?,
    private val id: String,
    private val key: String,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        popup.dismiss()
        val vm = activity.followingVm
        // After a success the member's follows are read again and, as the server keeps no list of blocked ones,
        // the blocked list the menu reads is updated here.
        val shelf = activity.memberShelfVm
        val blocked = if (key == "publisher") shelf.blockedPublishers else shelf.blockedWriters
        val done = {
            if (action == 1) (item as? FollowedModel.Follow)?.let { blocked.value = blocked.value.orEmpty() + it }
            if (action == 2) blocked.value = blocked.value.orEmpty().filter { it.id != id }
            shelf.viewModelScope.launch(Dispatchers.IO, block = LoadFollowingTask(shelf, null))
            Unit
        }
        when (action) {
            0 -> if (key == "publisher") vm.unfollow(publisherId = id, onComplete = done)
                else vm.unfollow(writerId = id, onComplete = done)
            1 -> vm.block(key, id, true, done)
            else -> vm.block(key, id, false, done)
        }
    }
}

class UnfollowWriterClickListener(p: PopupWindow, a: MainActivity, item: Any?, id: String) : FollowMenuClickListener(p, a, item, id, "writer", 0)
class UnfollowPublisherClickListener(p: PopupWindow, a: MainActivity, item: Any?, id: String) : FollowMenuClickListener(p, a, item, id, "publisher", 0)
class BlockWriterClickListener(p: PopupWindow, a: MainActivity, item: Any?, id: String) : FollowMenuClickListener(p, a, item, id, "writer", 1)
class BlockPublisherClickListener(p: PopupWindow, a: MainActivity, item: Any?, id: String) : FollowMenuClickListener(p, a, item, id, "publisher", 1)
class UnblockWriterClickListener(p: PopupWindow, a: MainActivity, item: Any?, id: String) : FollowMenuClickListener(p, a, item, id, "writer", 2)
class UnblockPublisherClickListener(p: PopupWindow, a: MainActivity, item: Any?, id: String) : FollowMenuClickListener(p, a, item, id, "publisher", 2)

/** The member's profile answer: a failure shows its message. */
class MemberProfileObserver(activity: MainActivity, kind: Int) : ErrorObserver(activity)

/** A playback error is shown as a toast. */
class PlaybackErrorObserver(kind: Int, activity: MainActivity) : ErrorObserver(activity)

/** The spinner shows while the player buffers. */
class BufferingObserver(kind: Int, activity: MainActivity) : LoadingObserver(activity)

/** The episode's length sets the mini-player bar's maximum. */
class PlaybackDurationObserver(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val duration = (value as? Number)?.toLong() ?: return
        if (duration > 0) activity.binding.miniPlayerProgress.max = duration.toInt()
    }
}

/** The notification permission's answer needs no action: without it no notification shows. */
class PermissionResultHandler : androidx.activity.result.ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) = Unit
}

/** The rental period arrived: the licence is added and, once added, the shelf syncs. */
class RentResultCallback(
    private val content: ContentModel,
    private val activity: MainActivity,
    private val contentType: String,
    private val item: ContentModel,
    private val rentListener: Any?
) : (Resource<app.model2.RentalPeriod>) -> Unit {
    override fun invoke(result: Resource<app.model2.RentalPeriod>) {
        if (result.success != true) {
            result.message?.let { activity.showToast(msgString = it) }
            return
        }
        val body = app.request.ReturnLicenseRequestBody(contentType, content.contentId, "Rent", null)
        activity.contentDetailsVm.addLicense(body) {
            activity.showToast(msgStringResource = R.string.register_rental_license_success_alert)
            activity.memberShelfVm.syncLicenses()
        }
    }
}

/** Confirmed booking: the content is added to the waiting list. */
class BookConfirmCallback(
    private val activity: MainActivity,
    private val contentType: String,
    private val content: ContentModel,
    private val bookListener: Any?
) : () -> Unit {
    override fun invoke() {
        val body = app.request.ReturnLicenseRequestBody(contentType, content.contentId, "Booking", null)
        activity.contentDetailsVm.addLicense(body) { activity.memberShelfVm.syncLicenses() }
    }
}

/** Confirmed cancel: the booking licence is returned. */
class CancelBookingConfirmCallback(
    private val activity: MainActivity,
    private val content: ContentModel,
    private val listener: Any?
) : () -> Unit {
    override fun invoke() {
        activity.memberShelfVm.returnLicense(content.licenseId ?: content.contentId ?: "", null)
    }
}

/** Confirmed return: the licence is returned. */
class ReturnConfirmCallback(private val content: ContentModel, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.memberShelfVm.returnLicense(content.licenseId ?: "", null)
    }
}

class NotificationContentCallback(activity: MainActivity) : ContentOpenCallback(activity)
