/*
 * Callback that logs the given MainActivity out, passing null for both logout arguments.
 */
package app.callbacks

import app.extensions.logout
import th.or.evtetix.tkread.features.main.MainActivity

internal class MainActivityLambda(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.logout(null, null)
    }
}
