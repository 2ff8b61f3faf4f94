/*
 * Marks exception as suppressed by cause. It calls Throwable.addSuppressed unless the Android API
 * level, read by reflection, is known and below 19; in that case the base class handles it.
 */
package app.util.exception

import app.throwables.ThrowableSuppressor

open class KotlinThrowableStrategy : ThrowableSuppressor() {

    final override fun addSuppressed(
            cause: Throwable,
            exception: Throwable,
    ) {
        if (AndroidSdkVersion.SDK_INT != null && AndroidSdkVersion.SDK_INT < 19) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    object AndroidSdkVersion {
        /**
         * This is null when the Build class cannot be read, or when the value is not a positive
         * Int.
         */
        val SDK_INT = runCatching {
            val sdkIntFieldContents = Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null]
            if (sdkIntFieldContents is Int) sdkIntFieldContents else null
        }.getOrNull().takeIf { api -> api != null && api > 0 }
    }
}
