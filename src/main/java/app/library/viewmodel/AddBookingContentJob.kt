/*
 * Books one content item as a suspend function that takes a scope. It sets the view model's
 * bannersLoading flag on the main thread and sends the request through the progress API. The
 * success body, or a parsed error body, becomes the Resource. In every outcome it clears the flag,
 * stamps the content id and publishes the Resource to downloadResult. It invokes the callback only
 * when success is true.
 */
package app.library.viewmodel

import app.image.parseFromReader
import app.model2.BookingContentResponse
import app.reader.createProgressApi
import app.request.AddBookingContentRequestBody
import app.session.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Books a content item and reports the license and queue position to [callback] on success. */
internal class AddBookingContentJob(
    private val contentType: String,
    private val contentUid: String,
    private val viewModel: LibraryViewModel,
    private val callback: ((licenseUid: String, queue: Int) -> Unit)?
) : suspend (CoroutineScope) -> kotlin.Unit {
  override suspend fun invoke(scope: CoroutineScope): kotlin.Unit {
    withContext(Dispatchers.Main) {
      viewModel.bannersLoading.value = true
    }
    // Starts as an empty Resource so the finally block always has something to stamp and publish,
    // even when the request throws.
    var bookingResult: Resource<BookingContentResponse> =
        Resource()
    try {
      val body = AddBookingContentRequestBody(contentType = contentType, contentUID = contentUid)
      val response =
          createProgressApi().addBookingContent(body)
      if (!response.isSuccessful) {
        // When the error body is missing or unreadable, the empty Resource is kept.
        response.errorBody()?.charStream()?.parseFromReader<BookingContentResponse>()?.let {
          bookingResult = it
        }
      } else {
        bookingResult = response.body()!!
      }
    } catch (ex: Throwable) {
      ex.printStackTrace()
      bookingResult.message = ex.message
    } finally {
      // Setting the id here copies the requested uid into every returned payload, whether the call
      // succeeded or failed.
      bookingResult.data?.contentId = contentUid
      withContext(Dispatchers.Main) {
        viewModel.bannersLoading.value = false
        if (bookingResult.success == true) {
          if (callback != null) {
            // Missing fields reach the callback as an empty license id and a queue of -1.
            callback(
                bookingResult.data?.licenseUID ?: "",
                bookingResult.data?.queue ?: -1,
            )
          }
        }
        viewModel.downloadResult.value = bookingResult
      }
    }
  }
}
