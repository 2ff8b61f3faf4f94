package app.util

import android.app.Application

/**
 * Helper để lấy tên process hiện tại.
 */
object ProcessNameProvider {

    /**
     * Application.getProcessName is a static method that exists only from API 28.
     */
    fun currentProcessName(): String {
        return Application.getProcessName()
    }
}
