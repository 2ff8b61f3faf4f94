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
        @JvmField
        val instance = BooleanIgnoringLambda(1)
        /** instance, for the Java callers that call its getter. */
        fun getInstance() = instance
    }
}
