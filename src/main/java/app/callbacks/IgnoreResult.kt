/*
 * Singleton callback that accepts a status response and discards it.
 */
package app.callbacks

import app.session.StatusResponse

internal object IgnoreResult : Function1<StatusResponse, Unit> {
    override fun invoke(ignored: StatusResponse) = Unit
}
