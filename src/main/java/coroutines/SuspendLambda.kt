/*
 * Suspend lambda base with a given arity over an intercepting continuation; with no completion,
 * toString renders it as a lambda.
 */
package coroutines

import app.collect2.ArityFunction
import app.collect2.LambdaRenderer
import coroutine.context.Continuation

public abstract class SuspendLambda(
    override val arity: Int,
    completion: Continuation<Any?>?
) : InterceptingContinuation(completion), ArityFunction {
    override fun toString(): String {
        return if (completion == null)
            LambdaRenderer.render(this)
        else
            super.toString()
    }
}
