package app.ui.callbacks

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine block that DeviceListDialogFragment launches on IO to run [removeDeviceCoroutine]
 * for the device picked at the device limit; the continuation argument is unused.
 */
class RemoveDeviceCoroutine(
    private val vm: LoginViewModel,
    private val continuation: Continuation<Unit>?,
    private val deviceId: String,
    private val deviceModel: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        removeDeviceCoroutine(vm, deviceId, deviceModel)
    }
}
