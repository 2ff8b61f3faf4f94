/*
 * Zero-argument action that just runs the wrapped RentedRefreshAction.
 */
package app.callbacks

import app.ui.helpers.RentedRefreshAction

class ResultDismissAction(private val callback: RentedRefreshAction) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
