/*
 * Logs the main activity out, passing null for both arguments; used as the force-logout dialog's
 * action.
 */
package app.callbacks

import app.extensions.logout
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.MainActivity

class MainActivityAction(private val activity: MainActivity) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = activity.logout(null, null)
}
