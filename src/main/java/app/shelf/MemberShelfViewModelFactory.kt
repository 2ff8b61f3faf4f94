/*
 * Creates MemberShelfViewModel with the given Application; any requested class that is neither it
 * nor a supertype throws IllegalArgumentException.
 */
package app.shelf

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MemberShelfViewModelFactory(val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MemberShelfViewModel::class.java)) {
            return MemberShelfViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
