/*
 * Fetches the sort-type preset and stores the outcome in the view model's ratingResult, with
 * bannersLoading set for the duration of the call. Unlike the other tasks, it is not a suspend
 * function type, so callers call run directly.
 */
package app.library.viewmodel

import app.image.parseFromReader
import app.model2.PresetSortType
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

internal class SortTypePresetTask(private val viewModel: LibraryViewModel) {
    suspend fun run() {
        withContext(Dispatchers.Main) { viewModel.bannersLoading.value = true }

        // Stays the empty Resource, carrying only the exception message, if the request throws or
        // the error body can't be parsed.
        var result = Resource<PresetSortType>()
        try {
            val api = createStoreApi()
            val resp = api.getSortTypePreset()
            if (resp.isSuccessful) {
                result = resp.body()!!
            } else {
                val err = resp.errorBody()
                if (err != null) {
                    val parsed = parseFromReader<PresetSortType>(err.charStream())
                    if (parsed != null) result = parsed
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            result.setMessage(t.message)
        } finally {
            // Running deliver in finally resets bannersLoading and sets ratingResult on every
            // path.
            deliver(result)
        }
    }

    private suspend fun deliver(result: Resource<PresetSortType>) {
        withContext(Dispatchers.Main) {
            viewModel.bannersLoading.value = false
            // The whole Resource is published without checking isSuccess(), so observers must tell
            // success from failure themselves.
            viewModel.ratingResult.value = result
        }
    }
}
