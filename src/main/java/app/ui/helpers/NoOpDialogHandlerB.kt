/*
 * Dialog callback that does nothing with its DialogInterface; the given arity goes to Lambda.
 */
package app.ui.helpers

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class NoOpDialogHandlerB (arity: Int) : Lambda<Unit>(arity),
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Intentionally does nothing
    }
}
