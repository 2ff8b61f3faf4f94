/*
 * Turns a nullable loading flag into the main activity's loading display: true calls
 * showBannerIfNotHome, false hides loading, and null does nothing.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.MainActivity

internal class ActivityLoadingHandler(
    private val activity: MainActivity,
) : Function1<Boolean?, Unit> {
    override fun invoke(isLoading: Boolean?) {
        if (isLoading == true) activity.showBannerIfNotHome()
        else if (isLoading == false) activity.hideLoading()
    }
}
