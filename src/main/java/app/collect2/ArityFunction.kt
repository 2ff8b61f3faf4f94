package app.collect2

/**
 * [Function] that knows its arity.
 */
interface ArityFunction<R> : Function<R> {
    /**
     * Number of parameters this function accepts.
     */
    val arity: Int
}
