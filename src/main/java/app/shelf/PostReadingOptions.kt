/*
 * Uploads a book's reading location, preferences and highlights for one license, and on success
 * starts a reading-upload stamping task. The main invoke returns early when there is no network or
 * a post for the same id is already pending. It looks the license up in the view model's ebooks
 * and always hands a status to the done step on the main dispatcher.
 */
package app.shelf

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.image.isNetworkConnected
import login.ReadingOptionsModel
import app.model2.BookReadingTime
import app.preferences.AppPreferences
import app.reader.createProgressApi
import app.reader.ui.BookReadingLocator
import app.reader.ui.BookReadingOption
import app.session.StatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostReadingOptions(
    private val viewModel: MemberShelfViewModel,
    private val itemId: String,
    private val options: BookReadingLocator.Locator,
    private val settings: BookReadingOption.ReadingOption,
    private val items: ArrayList<BookReadingTime>,
    private val context: Context,
) {
    suspend operator fun invoke() {
        var status = StatusResponse()
        try {
            if (!AppPreferences.context.isNetworkConnected()) {
                return
            }
            // The id is checked and then added, so a second call for the same id returns early
            // while the first is pending. The id is removed in the done step.
            if (viewModel.pendingLicenseIds.contains(itemId)) {
                return
            }
            viewModel.pendingLicenseIds.add(itemId)
            // If no ebook matches the id, nothing is posted and the default status is passed on.
            val license = viewModel.ebooks.value?.firstOrNull { it.licenseId == itemId }
            license?.let {
                val option = ReadingOptionsModel(
                    location = options,
                    preferences = settings,
                    highlights = items
                )
                val res = createProgressApi().postReadingOptions(
                    contentType = it.contentType,
                    contentId = it.contentId,
                    licenseId = it.licenseId,
                    options = option
                )
                // A non-successful HTTP response leaves status at its default. Only an exception
                // sets a message.
                if (res.raw().isSuccessful)
                    status = res.body()!!
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            status.message = e.message
        } finally {
            withContext(Dispatchers.Main) {
                PostReadingOptionsDone(
                    status = status,
                    viewModel = viewModel,
                    context = context,
                    items = items,
                    itemId = itemId
                )()
            }
        }
    }

    class PostReadingOptionsDone(
        private val status: StatusResponse,
        private val viewModel: MemberShelfViewModel,
        private val context: Context,
        private val items: ArrayList<BookReadingTime>,
        private val itemId: String,
    ) {
        operator fun invoke() {
            // Stamping is launched on the IO dispatcher in the view model scope, while the pending
            // id is released at once here.
            if (status.status == true) {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    StampReadingUploadTask(items = items, context = context)()
                }
                viewModel.pendingLicenseIds.remove(itemId)
            }
        }
    }
}
