/*
 * Loads the licenses history page by page over the progress API and publishes the results as
 * LiveData for the UI. listLicensesHistory fetches the first page into both licenses and history,
 * then loadMoreHistory pages on from the lastStatus and lastEvaluatedKey of the current history
 * value. Both use the shared loading flag, written on the main thread, to skip new requests while
 * one is marked as running. Both publish a Resource even when the call fails, carrying the parsed
 * error body or the exception message.
 */
package app.history2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.parseFromReader
import app.model2.LicensesHistory
import app.reader.createProgressApi
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>().apply { value = false }
    val licenses = MutableLiveData<Resource<LicensesHistory>>()
    val history = MutableLiveData<Resource<LicensesHistory>>()

    fun listLicensesHistory() {
        if (loading.value == true)
            return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                loading.value = true
            }
            // Starts empty, so a failure with an unparseable error body still publishes a
            // Resource, just without data.
            var data = Resource<LicensesHistory>()
            try {
                val service = createProgressApi()
                val res = service.getLicensesHistory()
                if (res.raw().isSuccessful) {
                    // A successful response with a null body throws here and falls to the catch
                    // block, which records the exception message.
                    data = res.body()!!
                } else {
                    res.errorBody()?.let {
                        val err =
                            parseFromReader<LicensesHistory>(it.charStream())
                        // The error body is read as the same Resource type; if parsing yields
                        // null, the empty Resource is kept.
                        if (err != null)
                            data = err
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                data.message = e.message
            } finally {
                // Runs on success and failure alike, switching to the main thread because
                // LiveData.value must be set there.
                withContext(Dispatchers.Main) {
                    licenses.value = data
                    loading.value = false
                    // The payload goes through clearHistory before being published as history.
                    data.data?.clearHistory()
                    history.value = data
                }
            }
        }
    }

    fun loadMoreHistory(inline: Boolean) {
        if (loading.value == true)
            return
        // Returns without a request when history has no lastStatus or lastEvaluatedKey, for
        // example before the first page has loaded.
        val lastStatus = history.value?.data?.lastStatus ?: return
        val lastKey = history.value?.data?.lastEvaluatedKey ?: return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // The flag is raised only when inline is true; with inline false it stays false
                // for this request.
                loading.value = inline
            }
            var data = Resource<LicensesHistory>()
            try {
                val service = createProgressApi()
                val res = service.getLicensesHistory(lastStatus, lastKey)
                if (res.raw().isSuccessful) {
                    data = res.body()!!
                } else {
                    res.errorBody()?.let {
                        val err =
                            parseFromReader<LicensesHistory>(it.charStream())
                        if (err != null)
                            data = err
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                data.message = e.message
            } finally {
                withContext(Dispatchers.Main) {
                    // Replaces history with the new page and leaves licenses unchanged.
                    history.value = data
                    loading.value = false
                }
            }
        }
    }
}
