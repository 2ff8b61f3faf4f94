/*
 * Holds a details page's related items and loading flag as LiveData. The factory builds this view
 * model and throws IllegalArgumentException for any other class.
 */
package related

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.content.model.ContentModel

/** The related items of the open details page and whether they are loading. */
class RelatedContentViewModel : ViewModel() {
    val relatedContents = MutableLiveData<List<ContentModel?>?>()
    val relatedState = MutableLiveData(false)
}

class RelatedContentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself, and
        // returns this class for it.
        if (modelClass.isAssignableFrom(RelatedContentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RelatedContentViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
