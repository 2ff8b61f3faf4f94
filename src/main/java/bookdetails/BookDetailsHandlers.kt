package bookdetails

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.content.model.ContentModel
import app.image.showToast
import app.library.details2.BookDetailFragment
import app.library.viewmodel.LibraryViewModel
import app.model2.RentalPeriod
import app.request.ReturnLicenseRequestBody
import app.session.Resource
import app.shelf.MemberShelfViewModel
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.WaitingListJoinAction
import app.ui.helpers.showRentDialog
import app.library.viewmodel.ViewModelFactory as LibraryViewModelFactory
import observer.LoadingPanelObserver
import observer.ResultMessageObserver
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import kotlin.math.abs

/*
 * BookDetailsActivity's callbacks, observers and view helpers. Rent, booking, sample and return
 * all go to the server, which decides; the answers come back through the view models' LiveData.
 */

/** The rental period arrived: the rent dialog shows the dates and, once confirmed, the licence is added. */
class RentConfirmCallback(
    private val content: ContentModel,
    private val activity: BookDetailsActivity,
    private val contentType: String,
    private val item: ContentModel,
    private val contentId: String
) : (Resource<RentalPeriod>) -> Unit {
    override fun invoke(result: Resource<RentalPeriod>) {
        if (result.success != true) {
            result.message?.let { activity.showToast(msgString = it) }
            return
        }
        val expireDate = result.data?.expireDate ?: 0L
        activity.showRentDialog(content.title ?: "-", expireDate, result.data?.dueDate, contentType, item) {
            activity.contentDetailsVm.addLicense(ReturnLicenseRequestBody(contentType, contentId, "Rent", null), null)
        }
    }
}

/** Confirmed booking: the content joins the waiting list and the button shows the queue. */
class BookingConfirmCallback(
    private val activity: BookDetailsActivity,
    private val contentType: String,
    private val content: ContentModel,
    private val action: LicenseBookingAction?
) : () -> Unit {
    override fun invoke() {
        val libraryVm = ViewModelProvider(activity, LibraryViewModelFactory())[LibraryViewModel::class.java]
        libraryVm.bookLicense(contentType, content.contentId ?: return) { licenseId, queue ->
            action?.invoke(licenseId, queue)
        }
    }
}

/** Confirmed cancel: the booking is returned and the button shows the waiting-list action again. */
class CancelBookingConfirmCallback(
    private val activity: BookDetailsActivity,
    private val contentType: String,
    private val content: ContentModel,
    private val action: WaitingListJoinAction?
) : () -> Unit {
    override fun invoke() {
        val libraryVm = ViewModelProvider(activity, LibraryViewModelFactory())[LibraryViewModel::class.java]
        libraryVm.returnBookingContent(contentType, content.contentId, content.licenseId) {
            action?.invoke()
        }
    }
}

/** Confirmed return: the licence is returned; the answer arrives in memberShelfVm.returnResult. */
class ReturnConfirmCallback(private val content: ContentModel, private val activity: BookDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.memberShelfVm.returnLicense(content.licenseId ?: "", null)
    }
}

/** Confirmed sample: the sample licence is added; it opens once it shows up on the shelf. */
class RentSampleConfirmCallback(
    private val activity: BookDetailsActivity,
    private val content: ContentModel,
    private val contentType: String,
    private val action: WaitingListBindAction?
) : () -> Unit {
    override fun invoke() {
        val contentId = content.contentId ?: return
        activity.pendingBookId = contentId
        activity.contentDetailsVm.addSampleLicense(contentId, contentType, "Sample") {
            action?.invoke()
            activity.memberShelfVm.syncLicenses()
        }
    }
}

/** The rental (addLicense) answer. */
class RentResultObserver(activity: BookDetailsActivity) : ResultMessageObserver(activity, R.string.register_rental_license_success_alert)

/** The member shelf's loading flag drives the blocking panel. */
class ShelfLoadingObserver(activity: BookDetailsActivity) : LoadingPanelObserver(activity)

/** A failed download closes the progress snackbar and shows the server's message. */
class DownloadStateObserver(private val activity: BookDetailsActivity, private val vm: MemberShelfViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        if (resource.success != true) {
            activity.dismissSnackbar()
            resource.message?.let { activity.showToast(msgString = it) }
        }
    }
}

/** The cover is loaded: the postponed shared-element transition may run. */
class CoverLoadCallback(private val activity: BookDetailsActivity) : (Pair<Int, Int>) -> Unit {
    override fun invoke(colors: Pair<Int, Int>) {
        activity.supportStartPostponedEnterTransition()
    }
}

/** The preview may hand back a content id to open; it is passed on as the details result. */
class PreviewResultCallback(private val activity: BookDetailsActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        result.data?.getStringExtra("result-data-details")?.let { activity.onContentIdReceived(it) }
    }
}

/** One BookDetailFragment per preset content id; the opened content goes to its own page. */
class DetailsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val contentIds: List<String>?,
    private val content: ContentModel?,
    private val transitionName: String?
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = contentIds?.size ?: 1

    override fun createFragment(position: Int): Fragment {
        val id = contentIds?.getOrNull(position) ?: content?.contentId
        return BookDetailFragment().apply {
            arguments = Bundle().apply {
                putString("current-content-id", id)
                putString("cover-transition-name", transitionName)
                // The list's other pages take the opened content's type until their own details arrive.
                val opened = this@DetailsPagerAdapter.content
                putParcelable("content-details", if (id == opened?.contentId) opened else ContentModel(contentId = id, contentType = opened?.contentType))
            }
        }
    }
}

/** Pages beside the current one sink by transitionY pixels and fade as they move away. */
class PageDepthTransformer : ViewPager2.PageTransformer {
    var transitionY: Int = 0

    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        page.translationY = offset * transitionY
        page.alpha = 1f - offset / 2
    }
}

/** The toolbar's top padding follows the status bar. */
class ToolbarInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
        return insets
    }
}

/** The blocker consumes every touch while it is shown. */
class TouchInterceptor : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
