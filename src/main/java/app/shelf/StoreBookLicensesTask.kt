/*
 * Handles the ebook section: records its total on the main dispatcher, then passes a copy of the
 * licenses to the repository's syncLicenses with the view-model scope. Unlike the audiobook path,
 * no detail caching follows.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreBookLicensesTask(private val viewModel: MemberShelfViewModel, private val licenses: ArrayList<ContentModel>, private val timestamp: Long) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.Main) {
                StoreBookCountTask(viewModel, timestamp)()
            }
            viewModel.repository.syncLicenses(ArrayList(licenses), viewModel.viewModelScope)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
