/*
 * Runs one reschedule-queue request and reports it through the view model. It sets loading to
 * true, calls the API, and in finally posts the outcome to bookingResult and clears loading. The
 * outcome is the success body, a parsed error body, or a default object carrying the exception
 * message. Being a suspend function, it must run inside a coroutine; BookingViewModel.reschedule
 * launches it on IO.
 */
package app.booking.list

import app.request.RescheduleQueueLicenseRequestBody
import app.model2.RescheduleQueueResponse
import app.reader.createProgressApi
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RescheduleQueueJob(
    private val `scope`: RescheduleQueueLicenseRequestBody,
    private val `viewModel`: BookingViewModel
) {
    public suspend fun invoke(): Unit {
        // Loading is raised before the request starts, so the UI shows progress for the whole
        // call.
        withContext(context = Dispatchers.Main) {
            this@RescheduleQueueJob.viewModel.loading.postValue(true)
        }
        var ret = RescheduleQueueResponse()
        try {
            createProgressApi().rescheduleQueue(`scope`).apply {
                ret = if (isSuccessful) {
                    // A null body throws, and the exception's message is stored below.
                    body()!!
                } else {
                    // Something went wrong. You can handle the error body here
                    errorBody()?.let {
                        // An unparsable or absent error body falls back to the empty default
                        // response.
                        Gson().fromJson(
                            it.string(),
                            RescheduleQueueResponse::class.java
                        )
                    } ?: ret
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            ret.message = ex.message
        } finally {
            withContext(context = Dispatchers.Main) {
                // The response is posted even on failure, so the observer can show its message.
                this@RescheduleQueueJob.viewModel.bookingResult.postValue(ret)
                this@RescheduleQueueJob.viewModel.loading.postValue(false)
            }
        }
    }
}
