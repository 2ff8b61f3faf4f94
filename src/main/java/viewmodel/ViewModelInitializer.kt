package viewmodel

import androidx.lifecycle.ViewModel

/**
 * Names the [viewModelClass] that an [InitializerViewModelFactory] can create.
 */
class ViewModelInitializer<T : ViewModel>(
    val viewModelClass: Class<T>
)
