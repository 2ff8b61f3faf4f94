package app.preferences

import android.content.Context

class AppContextHolder {
    companion object {
        /**
         * Volatile so that a context set on one thread is seen by readers on other threads.
         */
        @Volatile
        var appContext: Context? = null
    }
}
