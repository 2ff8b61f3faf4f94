package viewmodel

import androidx.lifecycle.E_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A factory that creates a ViewModel for a class that one of its [ViewModelInitializer]s is set for.
 */
class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        @Suppress("UNCHECKED_CAST")
        var viewModel: T? = null
        for (initializer in initializers) {
            // Exact class equality: a subclass of a registered class finds no match.
            if (initializer.viewModelClass == modelClass) {
                viewModel = E_2() as T?
            }
        }
        // Throws IllegalArgumentException naming the class when no initializer matched.
        return requireNotNull(viewModel) {
            "No initializer set for given class ${modelClass.name}"
        }
    }
}
