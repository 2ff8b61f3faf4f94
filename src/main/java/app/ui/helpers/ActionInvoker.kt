/*
 * Wraps a no-argument action as a zero-arity function; each invoke runs it.
 */
package app.ui.helpers

import kotlin.jvm.internal.Lambda

class ActionInvoker(
    private val action: () -> Unit
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
       action.invoke()
   }
}
