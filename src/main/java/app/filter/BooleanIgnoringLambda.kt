package app.filter

import kotlin.jvm.internal.Lambda

class BooleanIgnoringLambda(arity: Int) : Function1<Any?, Unit>, Lambda<Unit>(arity) {
    /**
     * Only checks that the argument is a Boolean. A null or non-Boolean argument throws, and the
     * value is otherwise discarded.
     */
    override fun invoke(it: Any?) {
        it as Boolean
    }

    companion object {
        val instance: Function1<Any?, Unit> = BooleanIgnoringLambda(1)
    }
}
