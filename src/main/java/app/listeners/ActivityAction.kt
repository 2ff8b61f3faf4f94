/*
 * Runs one of two deferred UI actions chosen by kind: 0 logs out from a video details screen, and
 * any other value reloads a device list.
 */
package app.listeners

import app.devices.DeviceListDialogFragment
import app.extensions.logout
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class ActivityAction(
    private val kind: Int,
    private val target: Any
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> (target as VideoDetailsActivity).logout(null, null)
            else -> (target as DeviceListDialogFragment).loadDevices(false, false)
        }
    }
}
