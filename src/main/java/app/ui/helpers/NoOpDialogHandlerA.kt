/*
 * Dialog callback that ignores its DialogInterface; the arity argument goes to the Lambda base.
 */
package app.ui.helpers

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class NoOpDialogHandlerA (arity: Int) : Lambda<Unit>(arity),
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Intentionally does nothing
    }
}
