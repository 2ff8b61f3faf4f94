/*
 * Lets ViewModelProvider create FollowingViewModel, building a new instance with no arguments.
 */
package app.following2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class FollowingViewModelFactory: ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself; any other class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(FollowingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FollowingViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
