package app.collect2

import kotlin.jvm.internal.FunctionBase

/**
 * [Function] that knows its arity.
 */
interface ArityFunction<R> : FunctionBase<R> {
    /**
     * Number of parameters this function accepts.
     */
    override val arity: Int
}
