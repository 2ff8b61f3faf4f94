@file:JvmName("ContextExtensionsKt")

package app.image

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import androidx.annotation.AnyRes
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * True if either fine or coarse location is granted, so coarse alone is enough.
 */
public fun Context.hasLocationPermission(): Boolean {
    return ActivityCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
}

public fun Context.getResourceUri(@AnyRes id: Int): String? {
    return try {
        Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
            resources.getResourcePackageName(id) + '/' +
            resources.getResourceTypeName(id) + '/' +
            resources.getResourceEntryName(id)
        ).toString()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/** The same check, called with the context as the argument. */
@JvmName("hasLocationPermissionOf")
public fun hasLocationPermission(context: Context): Boolean = context.hasLocationPermission()

/** The same check as a property of the context. */
public val Context.isDarkMode: Boolean
    @JvmName("isDarkModeValue") get() = isDarkMode()

public fun Context.isDarkMode(): Boolean {
    // Masks uiMode down to its night bits so other mode flags can't change the result.
    return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

/** The same check, called with the context as the argument. */
@JvmName("isDarkModeOf")
public fun isDarkMode(context: Context): Boolean = context.isDarkMode()

public fun Context.isNetworkConnected(): Boolean {
    // False when the service is missing or there is no active network.
    return (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
}

/** The same check, called with the context as the argument. */
@JvmName("isNetworkConnectedOf")
public fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected()

public fun Context.createNotificationChannel(id: String, channelName: String, importanceLevel: Int) {
    // Any error is logged and the channel is simply not created.
    try {
        val channel = NotificationChannel(id, channelName, importanceLevel)
        val notificationManager = ContextWrapper(this).getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.createNotificationChannel(channel)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** The same channel, called with the service as an argument. */
@JvmName("createNotificationChannelFor")
public fun createNotificationChannel(service: Context, id: String, name: String, importance: Int) = service.createNotificationChannel(id, name, importance)

/**
 * Loads at exactly width x height with the CenterCrop transform and delivers through DrawableTarget;
 * errors are only logged.
 */
public fun Context.loadDrawable(imageUrl: String?, width: Int, height: Int, callback: DrawableCallback) {
    try {
        Glide.with(this)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .override(width, height)
            )
            .transform(CenterCrop())
            .into(DrawableTarget(callback))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** The same load, called with the context as the first argument. */
@JvmName("loadDrawableInto")
public fun loadDrawable(context: Context, imageUrl: String?, width: Int, height: Int, callback: DrawableCallback) =
    context.loadDrawable(imageUrl, width, height, callback)
