package app.sorting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Closes the dialog on the main thread after a short delay
internal suspend fun dismissDialog(f: SortingDialogFragment) {
    delay(200L)
    withContext(Dispatchers.Main) {
        // Skips dismissal if the fragment was detached during the delay.
        if (f.isAdded)
            f.dismiss()
    }
}
