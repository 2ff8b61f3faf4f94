package observer

import app.content.model.ContentModel
import app.image.showToast
import app.library.details.ContentDetailsViewModel
import app.session.Resource
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity

/*
 * The book details screen's observers. The Int arguments select nothing here and are kept as
 * BookDetailsActivity passes them.
 */

/** A loading flag: true shows the blocking panel over the current page, false hides it. */
open class LoadingPanelObserver(private val activity: BookDetailsActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value == true) activity.showContentIfCurrent(null) else activity.hideContent()
    }
}

class ViewModelStateObserver(kind: Int, activity: BookDetailsActivity, vm: ContentDetailsViewModel) : LoadingPanelObserver(activity)

class RelatedSectionObserver(activity: BookDetailsActivity, kind: Int) : LoadingPanelObserver(activity)

/**
 * A server answer: a failure shows its message; a success shows [successText] (when given) and
 * syncs the licences, so the shelf lists and buttons follow the server's state.
 */
open class ResultMessageObserver(private val activity: BookDetailsActivity, private val successText: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        activity.hideContent()
        if (resource.success == true) {
            if (successText != 0) activity.showToast(msgStringResource = successText)
            activity.memberShelfVm.syncLicenses()
        } else {
            resource.message?.let { activity.showToast(msgString = it) }
        }
    }
}

/** The sample licence answer: once synced, the pending sample opens from the shelf list. */
class ReservationResultObserver(activity: BookDetailsActivity, kind: Int) : ResultMessageObserver(activity, 0)

/** The waiting-list (booking) answer of the library view model. */
class LibraryStateObserver(activity: BookDetailsActivity, kind: Int) : ResultMessageObserver(activity, 0)

/** A plain message from the details view model is shown as a toast. */
class MessageEventObserver(private val activity: BookDetailsActivity, kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value is String && value.isNotEmpty()) activity.showToast(msgString = value)
    }
}

/** The shelf's licences changed: the buttons are bound again and a pending item opens. */
open class ShelfListObserver(private val activity: BookDetailsActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (activity.contentDetails == null) return
        val vm = activity.memberShelfVm
        activity.updateButtonsAndSelect(vm.rentedItems.value.orEmpty() + vm.sampleItems.value.orEmpty())
    }
}

class RentedListObserver(activity: BookDetailsActivity, kind: Int) : ShelfListObserver(activity)

class SampleListObserver(activity: BookDetailsActivity, kind: Int) : ShelfListObserver(activity)

/** Related items arrived: they are kept on the open content for the related list. */
class RelatedListObserver(private val activity: BookDetailsActivity, kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        activity.contentDetails?.relatedContents = (value as? List<*>)?.map { it as? ContentModel }
    }
}
