/*
 * Wraps a no-argument action so that calling the object runs it.
 */
package app.extensions

class ClickLambda(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
