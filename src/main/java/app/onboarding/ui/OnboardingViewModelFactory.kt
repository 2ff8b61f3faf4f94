/*
 * Builds OnboardingViewModel instances for a ViewModelProvider and rejects other requested
 * classes.
 */
package app.onboarding.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OnboardingViewModelFactory : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(OnboardingViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The check above passed, so T is OnboardingViewModel or one of its supertypes, and the
        // cast holds.
        @Suppress("UNCHECKED_CAST")
        return OnboardingViewModel() as T
    }
}
