/*
 * Zero-argument function that forwards each invoke call to the held ShowChoicesAction.
 */
package app.ui.helpers

import app.onboarding.ui.ShowChoicesAction
import kotlin.jvm.internal.Lambda

class SecondaryCallbackInvoker(
    private val callback: ShowChoicesAction
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
       callback.invoke()
    }
}
