package app.util

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network

/**
 * Helper lấy network đang hoạt động.
 */
@SuppressLint("MissingPermission")
fun ConnectivityManager.activeNetworkOf(): Network? {
    // Null when no default network is active. Needs ACCESS_NETWORK_STATE.
    return activeNetwork
}
