/*
 * Builds TtsViewModel instances for view model providers.
 */
package app.tts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TtsViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class not assignable from TtsViewModel throws an exception.
        return if (modelClass.isAssignableFrom(TtsViewModel::class.java)) {
            TtsViewModel() as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
