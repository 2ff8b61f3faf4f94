package app.library.details2

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.audiobook2.License
import app.category.CategoryViewModel
import app.filter.SwipeRefreshListFragment
import app.content.model.ContentModel
import app.image.dpToPx
import app.image.parseColorOrNull
import app.image.showToast
import app.library.details.ContentIdCallback
import app.model2.BookingContentResponse
import app.preferences.AppPreferences
import app.session.Resource
import com.nex3z.flowlayout.FlowLayout
import model.ItemAction

/*
 * BookDetailFragment's view helpers and listeners (the parts of the book details page that stand
 * nowhere else in the tree).
 */

/** Content the member has rented. */
val ContentModel.isOwned: Boolean
    get() = rentalStatus == ItemAction.RENTED.value

/** The cover colour darkened by a fifth, for the page background and the status bar. */
fun shadeColor(color: Int): Int = ColorUtils.blendARGB(color, Color.BLACK, 0.2f)

/** One chip per tag; a tap hands the tag's text to [listener]. */
fun bindTags(layout: FlowLayout, tags: List<*>?, listener: ContentIdCallback) {
    layout.removeAllViews()
    tags?.filterNotNull()?.forEach { tag ->
        val chip = TextView(layout.context)
        chip.text = tag.toString()
        styleTag(chip)
        chip.setPadding(dpToPx(12), dpToPx(4), dpToPx(12), dpToPx(4))
        chip.setOnClickListener { listener.onContentIdReceived(chip.text.toString()) }
        layout.addView(chip)
    }
    layout.visibility = if (layout.childCount > 0) View.VISIBLE else View.GONE
}

/** A tag chip: the grey_3 text colour of the theme on a light background. */
fun styleTag(view: TextView) {
    parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))?.let { view.setTextColor(it) }
    view.setBackgroundColor(Color.parseColor("#FFEEEEEE"))
}

/** The content's licence on the shelf, if any, decides its rental state and licence id. */
fun bindShelfState(fragment: BookDetailFragment, content: ContentModel, licenses: List<License>) {
    val license = licenses.find { it.contentId == content.contentId } ?: return
    content.licenseId = license.licenseId
    if (license.licenseType != "Sample") content.rentalStatus = ItemAction.RENTED.value
}

/** A rented book's button reads it (or downloads it first, see onReadClick). */
fun bindRentedButton(button: Button, content: ContentModel, licenses: List<License>, onRead: () -> Unit) {
    button.text = button.context.getString(th.or.evtetix.tkread.R.string.book_details_read)
    button.isEnabled = licenses.any { it.contentId == content.contentId }
    button.setOnClickListener { onRead() }
}

/** A rented title's spare button (the book page's third, the video page's rent button) returns it through the page's return confirm. */
fun bindReturnButton(button: Button, content: ContentModel, listener: SwipeRefreshListFragment.Listener) {
    button.visibility = View.VISIBLE
    button.text = button.context.getString(th.or.evtetix.tkread.R.string.return_item_detail_title).trim()
    button.setOnClickListener { listener.onItemFavoriteToggled(content) }
}

/** A title not rented offers its sample (fileSample) through the same button, which hides without one. */
fun bindSampleButton(button: Button, content: ContentModel, listener: SwipeRefreshListFragment.Listener) {
    button.visibility = if (content.fileSample.isNullOrEmpty()) View.GONE else View.VISIBLE
    button.text = button.context.getString(th.or.evtetix.tkread.R.string.book_details_sample)
    button.setOnClickListener { listener.onItemProgressChanged(content, null) }
}

/** Closes the dialog it is set on. The Int argument selects nothing. */
class DialogDismissListener(kind: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}

/** The snackbar's open action after a first read: the book opens again. */
class ContentClickAction(
    private val fragment: BookDetailFragment,
    private val title: String,
    private val contentType: String,
    private val licenseId: String,
    private val contentId: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showReadSnackbar = false
        BookDetailFragment.onReadClick(fragment)
    }
}

/** A category lookup answered: a failure shows its message. */
class CategoryResultHandler(private val fragment: BookDetailFragment, private val vm: CategoryViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.loadingCallback?.hideLoading()
        val result = value as? app.model2.GetContentByCategoryResponseModel ?: return
        if (result.status != true) result.message?.let { fragment.context?.showToast(msgString = it) }
    }
}

/** A subcategory lookup answered: a failure shows its message. */
class SubcategoryResultHandler(private val fragment: BookDetailFragment, private val vm: CategoryViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.loadingCallback?.hideLoading()
        val result = value as? Resource<*> ?: return
        if (result.success != true) result.message?.let { fragment.context?.showToast(msgString = it) }
    }
}

/** A booking answer: the queue position and forecast of the page are updated. */
class BookingResultHandler(private val fragment: BookDetailFragment) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val result = value as? Resource<BookingContentResponse> ?: return
        if (result.success != true) result.message?.let { fragment.context?.showToast(msgString = it) }
        BookDetailFragment.updateReadingProgress(fragment, result.data)
    }
}

/** A booking cancelled: the queue figures are updated the same way. */
class RelatedUpdateHandler(private val fragment: BookDetailFragment) : (Any?) -> Unit {
    private val handler = BookingResultHandler(fragment)
    override fun invoke(value: Any?) = handler(value)
}

/** The expiry label opens the expiry notice. */
class EpisodeAdapter(private val fragment: BookDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.dialogShown = false
        fragment.showExpiryDialog()
    }
}

/** Shows the whole description and hides the "read more" button. */
class ExpandClickListener(private val fragment: BookDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        binding.note3.maxLines = Int.MAX_VALUE
        binding.fourthButton.visibility = View.GONE
    }
}
