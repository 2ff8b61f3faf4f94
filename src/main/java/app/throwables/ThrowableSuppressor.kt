/*
 * Adds a suppressed exception through reflection, looking up Throwable.addSuppressed once, when
 * the holder object is first used.
 */
package app.throwables

import java.lang.reflect.Method

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no matching method, the call does nothing.
        AddSuppressedHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    object AddSuppressedHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // Matches only the overload taking a single Throwable.
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes.get(0) ==
                        Throwable::class.java
            }
            // getSuppressed is looked up, but the result is not kept
            methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
