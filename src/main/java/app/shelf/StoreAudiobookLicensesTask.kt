/*
 * Handles the audiobook section. It first records the section total on the main dispatcher. It
 * then hands the licenses to the repository's syncLicenses and starts a background job that caches
 * audiobook details.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoreAudiobookLicensesTask(private val viewModel: MemberShelfViewModel, private val licenses: ArrayList<ContentModel>, private val timestamp: Long) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.Main) {
                StoreAudiobookCountTask(viewModel, timestamp)()
            }
            // The ArrayList copy gives the repository its own list, apart from the one the caching
            // job reads.
            viewModel.repository.syncLicenses(ArrayList(licenses), viewModel.viewModelScope)
            // Not awaited, so invoke returns before caching ends; failures there escape this try.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                cacheLicenseAudiobookDetails(licenses)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
