/*
 * One-argument dialog callback with an empty body; the arity is passed to the Lambda base.
 */
package app.ui.helpers

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class NoOpDialogHandlerC
    (arity: Int) : Lambda<Unit>(arity),
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Intentionally does nothing
    }
}
