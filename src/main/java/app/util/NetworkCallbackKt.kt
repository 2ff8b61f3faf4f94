/*
 * Forwards a callback to registerDefaultNetworkCallback, with the missing-permission lint check
 * suppressed.
 */
package app.util

import android.annotation.SuppressLint
import android.net.ConnectivityManager

@SuppressLint("MissingPermission")
fun ConnectivityManager.registerDefaultCallback(networkCallback: ConnectivityManager.NetworkCallback) {
    registerDefaultNetworkCallback(networkCallback)
}
