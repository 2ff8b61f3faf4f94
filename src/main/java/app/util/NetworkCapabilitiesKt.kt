/*
 * Thin extension wrappers that forward to ConnectivityManager and NetworkCapabilities methods.
 * capabilitiesOf fetches a network's capabilities with the permission lint suppressed, and
 * unregisterCallback removes a registered network callback.
 */
package app.util

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Helpers cho ConnectivityManager và NetworkCapabilities.
 */
@SuppressLint("MissingPermission")
fun ConnectivityManager.capabilitiesOf(network: Network?): NetworkCapabilities? {
    return getNetworkCapabilities(network)
}

fun NetworkCapabilities.hasCapability(capability: Int): Boolean {
    return hasCapability(capability)
}

fun ConnectivityManager.unregisterCallback(networkCallback: ConnectivityManager.NetworkCallback) {
    unregisterNetworkCallback(networkCallback)
}
