/*
 * Logs out through the main activity without a web view or a logout URL.
 */
package app.callbacks

import app.extensions.logout
import th.or.evtetix.tkread.features.main.MainActivity

internal class LogoutAction(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.logout(null, null)
    }
}
