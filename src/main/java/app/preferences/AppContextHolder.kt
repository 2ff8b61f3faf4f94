package app.preferences

import android.content.Context

class AppContextHolder {
    companion object {
        /** Held while appContext is set. */
        @JvmField
        val lock = Any()

        /**
         * Volatile so that a context set on one thread is seen by readers on other threads.
         */
        @Volatile
        var appContext: Context? = null
    }
}
