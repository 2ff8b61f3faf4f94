/*
 * Turns a Boolean into showBannerIfNotHome when true or hideLoading when false; a null value
 * throws on the cast.
 */
package app.callbacks

import th.or.evtetix.tkread.features.main.MainActivity

class MainActivityToggleCallback(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val on = value as Boolean
        val a = activity
        if (on) {
            a.showBannerIfNotHome()
        } else {
            a.hideLoading()
        }
    }
}
