/*
 * Sets usedSize on the main thread, which triggers the fragment's video section, then syncs a copy
 * of the list in viewModelScope. Failures are printed.
 */
package app.shelf

import app.content.model.ContentModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MemberShelfViewModel.storeVideoLicenses(list: ArrayList<ContentModel>, value: Long) {
    try {
        withContext(Dispatchers.Main) { usedSize.value = value }
        repository.syncLicenses(ArrayList(list), viewModelScope)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
