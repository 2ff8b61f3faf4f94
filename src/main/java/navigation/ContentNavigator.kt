package navigation

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import app.audiobook2.License
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.extensions.openLicensedContent
import app.shelf.MemberShelfViewModel
import app.ui.helpers.bindButtonState
import model.ItemAction
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import java.util.Locale

/** The book details screen's navigation and the parts of its view that follow the content. */
object ContentNavigator {

    /** Opens a licensed book from the shelf in its reader (the licence's file type, pdf by default). */
    fun openBook(view: View?, activity: BookDetailsActivity, contentId: String, licenseId: String, vm: MemberShelfViewModel) {
        val fileType = vm.findLicenseById(licenseId)?.fileType ?: "pdf"
        activity.openLicensedContent(view, contentId, fileType, vm)
    }

    /** The preview is the content's sample file, shown by the viewer the device has for it. */
    fun openPreview(
        activity: BookDetailsActivity,
        book: ContentModel,
        images: List<ContentModel>?,
        holderView: View?,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val sample = book.fileSample ?: return
        try {
            launcher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(sample)))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /** Binds the buttons to the member's licences of the content's type. */
    fun showShelfState(activity: BookDetailsActivity, content: ContentModel, licenses: List<License>) {
        activity.updateButtonsAndSelect(licenses)
    }

    /** The file and publishing properties under the description. */
    fun showContentInfo(activity: BookDetailsActivity, content: ContentModel) {
        activity.bindingProperty.formatText.text = content.fileType?.uppercase(Locale.US) ?: "-"
        activity.bindingProperty.sizeText.text = "${content.fileSize ?: 0.0}MB"
        activity.bindingProperty.languageText.text = content.language ?: "-"
        activity.binding.publisherText.text = content.publisherName ?: "-"
        activity.binding.categoryText.text = content.categoryName ?: "-"
    }

    /** The toolbar's navigation icon closes the screen. */
    fun setupBackNavigation(activity: BookDetailsActivity) {
        activity.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { activity.finish() }
    }
}

/** The rent/book/return button and the read button of the book details screen. */
object ButtonStateBinder {

    /** A rented (non-sample) licence on the shelf makes the button the return action; else rent or book. */
    fun bindActionButton(button: Button, content: ContentModel, licenses: List<License>) {
        val license = licenses.find { it.contentId == content.contentId }
        if (license != null && license.licenseType != "Sample") content.rentalStatus = ItemAction.RENTED.value
        bindButtonState(button.context as? SwipeRefreshListFragment.Listener, content, null, button, true, true)
    }

    /** The read button shows only for content on the shelf; a tap opens it (or runs [onRead]). */
    fun bindReadButton(button: Button, content: ContentModel, licenses: List<License>, onRead: (() -> Unit)?) {
        val onShelf = licenses.any { it.contentId == content.contentId }
        button.visibility = if (onShelf) View.VISIBLE else View.GONE
        button.setOnClickListener {
            if (onRead != null) onRead() else (button.context as? BookDetailsActivity)?.checkBookInShelves(content.contentId ?: "")
        }
    }
}
