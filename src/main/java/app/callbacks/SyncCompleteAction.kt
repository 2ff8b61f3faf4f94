/*
 * Wraps a RentedRefreshAction as a no-argument function that just runs it.
 */
package app.callbacks

import app.ui.helpers.RentedRefreshAction

class SyncCompleteAction(val action: RentedRefreshAction) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
