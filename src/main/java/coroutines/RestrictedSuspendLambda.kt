/*
 * Base for suspend lambdas restricted to EmptyContext: init rejects, via require, any completion
 * with another context, and context is always EmptyContext. arity is fixed at 2, and toString
 * renders the lambda form while there is no completion.
 */
package coroutines

import app.collect2.ArityFunction
import app.collect2.LambdaRenderer
import coroutine.context.Continuation
import coroutine.context.CoroutineContext
import coroutine.context.EmptyContext

internal abstract class RestrictedSuspendLambda(
    completion: Continuation<Any?>?
) : BaseContinuation(completion), ArityFunction {
    init {
        if (completion != null) {
            require(completion.context === EmptyContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
        }
    }

    override val arity: Int = 2

    override val context: CoroutineContext
        get() = EmptyContext

    override fun toString(): String {
        return if (completion == null)
            LambdaRenderer.render(this)
        else
            super.toString()
    }
}
