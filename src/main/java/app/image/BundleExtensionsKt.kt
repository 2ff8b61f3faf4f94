/*
 * Reads Parcelable, Parcelable list and Serializable values out of a Bundle, using the
 * Class-taking getters on API 33 (TIRAMISU) and above and the untyped getters below it. Every read
 * catches any Throwable, prints its stack trace and returns null. A missing, mistyped or failing
 * read therefore looks the same to the caller.
 */
@file:JvmName("BundleExtensionsKt")

package app.image

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
public fun <T : Parcelable> Bundle.getParcelableSafe(key: String, clazz: Class<T>): T? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getParcelable(key, clazz)
        else
            getParcelable(key)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/**
 * The reified form passes T::class.java, so Kotlin callers can leave out the class.
 */
public inline fun <reified T : Parcelable> Bundle.getParcelableSafe(key: String): T? = getParcelableSafe(key, T::class.java)

@Suppress("UNCHECKED_CAST")
public fun <T : Parcelable> Bundle.getParcelableArrayListSafe(key: String, clazz: Class<T>): ArrayList<T>? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getParcelableArrayList<T>(key, clazz)
        else
            getParcelableArrayList<T>(key)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/**
 * This read takes no key. On API 33 and above it goes to PublicationBundles.getPublication; below
 * that it reads the fixed "publication" key, and the as? cast turns a value that is not
 * Serializable into null.
 */
@Suppress("UNCHECKED_CAST")
public fun Bundle.getSerializableSafe(): Serializable? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PublicationBundles.getPublication(this)
        else
            getSerializable("publication") as? Serializable
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/** The same reads, called with the bundle as the first argument. */
@JvmName("getParcelableSafeOf")
public fun <T : Parcelable> getParcelableSafe(bundle: Bundle, key: String, clazz: Class<T>): T? = bundle.getParcelableSafe(key, clazz)

/**
 * Java-facing form that takes the bundle as an argument and forwards to the extension.
 */
@JvmName("getParcelableArrayListSafeOf")
public fun <T : Parcelable> getParcelableArrayListSafe(bundle: Bundle, key: String, clazz: Class<T>): ArrayList<T>? =
    bundle.getParcelableArrayListSafe(key, clazz)
