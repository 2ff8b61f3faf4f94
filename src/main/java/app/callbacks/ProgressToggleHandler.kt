/*
 * Switches the main activity's loading display: true calls showBannerIfNotHome, false hides
 * loading.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.MainActivity

internal class ProgressToggleHandler(
    private val activity: MainActivity,
) : Function1<Boolean, Unit> {
    override fun invoke(isActive: Boolean) {
        if (isActive) {
            activity.showBannerIfNotHome()
        } else {
            activity.hideLoading()
        }
    }
}
