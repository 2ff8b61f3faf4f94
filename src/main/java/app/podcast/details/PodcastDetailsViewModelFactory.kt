/*
 * Creates a PodcastDetailsViewModel when the requested class is assignable from it; any other
 * class gets IllegalArgumentException.
 */
package app.podcast.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PodcastDetailsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PodcastDetailsViewModel::class.java)) {
            return PodcastDetailsViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
