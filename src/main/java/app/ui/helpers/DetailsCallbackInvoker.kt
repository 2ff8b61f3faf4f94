/*
 * Adapts a ShowChoicesAction into a no-argument function; each invoke forwards to it.
 */
package app.ui.helpers

import app.onboarding.ui.ShowChoicesAction
import kotlin.jvm.internal.Lambda

class DetailsCallbackInvoker(
    private val callback: ShowChoicesAction
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        callback.invoke()
    }
}
