/*
 * Turns a Kotlin function into a LiveData Observer. It also implements FunctionAdapter, so two
 * wrappers around the same function are treated as one observer.
 */
package th.or.evtetix.tkread.features.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Any Observer that also implements FunctionAdapter is equal when its delegate equals this
     * function. This lets a new wrapper match an earlier registration.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        val thisFunction = getFunctionDelegate()
        val otherFunction = other.getFunctionDelegate()
        return thisFunction == otherFunction
    }

    /**
     * Hashes only the function, which keeps the hash consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
