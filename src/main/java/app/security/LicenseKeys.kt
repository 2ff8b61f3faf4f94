package app.security

import th.or.evtetix.tkread.services.JNIProvider

/**
 * The app's part of a content key, kept with the root key in the native library: the book key of
 * JNIProvider.
 */
object LicenseKeys {
    fun getKeyPart(): String? = JNIProvider.getBookKey()
}
