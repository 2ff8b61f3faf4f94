package app.shelf

import app.audiobook2.License
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MemberShelfViewModel.storeMagazineLicenses(list: ArrayList<License?>?, value: Long) {
    try {
        // The value is set on Main, and that step finishes before syncLicenses starts.
        withContext(Dispatchers.Main) { freeSpace.value = value }
        repository.syncLicenses(list, viewModelScope)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
