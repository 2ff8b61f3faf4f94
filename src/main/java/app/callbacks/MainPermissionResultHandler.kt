/*
 * When the observed flag is true, shows the force-logout dialog, whose action logs the main
 * activity out; false or null does nothing.
 */
package app.callbacks

import app.ui.helpers.AppDialogs
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.MainActivity

class MainPermissionResultHandler(private val activity: MainActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val b = value as Boolean? ?: return
        if (b) AppDialogs.showForceLogoutDialog(activity, MainActivityAction(activity))
    }
}
