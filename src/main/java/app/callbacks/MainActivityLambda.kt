package app.callbacks

import app.extensions.logout
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * Logs out from the main activity, passing null for both other arguments.
 */
private class MainActivityLambda(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        logout(activity, null, null)
    }
}
