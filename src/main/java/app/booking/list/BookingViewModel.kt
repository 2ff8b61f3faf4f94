/*
 * Holds booking-screen state in three LiveData fields: a loading flag, the booking shelf response
 * and the reschedule result. showBookingBookShelf fetches the shelf on the IO dispatcher and
 * always posts some response. reschedule hands its request to RescheduleQueueJob, which posts
 * bookingResult. BookingObserver consumes that result and calls showBookingBookShelf after a
 * success.
 */
package app.booking.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.GetBookingBookShelfResponseModel
import app.model2.RescheduleQueueResponse
import app.reader.createProgressApi
import app.request.RescheduleQueueLicenseRequestBody
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookingViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val shelf = MutableLiveData<GetBookingBookShelfResponseModel>()
    val bookingResult = MutableLiveData<RescheduleQueueResponse?>()

    init {
        loading.postValue(false)
    }

    fun showBookingBookShelf(){
        this@BookingViewModel.viewModelScope.launch(context = Dispatchers.IO) {
            // The default model gives a failure an object to carry its message.
            var ret: GetBookingBookShelfResponseModel = GetBookingBookShelfResponseModel()
            try {
                createProgressApi().getBookingBookShelf(null).apply {
                    ret = if (isSuccessful) {
                        // A null success body throws here; the catch below records that
                        // exception's message.
                        body()!!
                    } else {
                        // Something went wrong. You can handle the error body here
                        errorBody()?.let {
                            // An error body is parsed as the same model; with no body, or a null
                            // parse result, the default is kept.
                            Gson().fromJson(
                                it.string(),
                                GetBookingBookShelfResponseModel::class.java
                            )
                        } ?: ret
                    }
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
                // The message is written onto whatever ret holds when the exception is thrown.
                ret.message = ex.message
            } finally {
                // Every outcome is posted, so a failure's message reaches the updater and loading
                // is cleared.
                withContext(context = Dispatchers.Main) {
                    this@BookingViewModel.shelf.postValue(ret)
                    this@BookingViewModel.loading.postValue(false)
                }
            }
        }
    }

    /** Moves a waiting-list booking's queue (RescheduleQueueJob posts bookingResult). */
    fun reschedule(request: RescheduleQueueLicenseRequestBody) {
        // The job itself switches to Main to post its LiveData updates.
        viewModelScope.launch(Dispatchers.IO) {
            RescheduleQueueJob(request, this@BookingViewModel).invoke()
        }
    }
}
