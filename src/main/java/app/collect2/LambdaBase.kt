package app.collect2

import java.io.Serializable
import kotlin.jvm.internal.Reflection

/**
 * Arity is fixed at construction, and toString delegates to Reflection.
 */
abstract class LambdaBase<R>(override val arity: Int) : ArityFunction<R>, Serializable {
    override fun toString() = Reflection.renderLambdaToString(this)
}
