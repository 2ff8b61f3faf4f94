package app.collect2

import java.io.Serializable

/**
 * Arity is fixed at construction, and toString delegates to realReflection.
 */
abstract class LambdaBase<R>(override val arity: Int) : ArityFunction<R>, Serializable {
    override fun toString() = realReflection.renderLambdaToString(this)
}
