/*
 * A singleton wraps one private SharedPreferences file, named after the package name, and takes
 * its context from AppContextHolder.appContext. That holder must be set before the object is first
 * touched, because prefs is built at that moment and getContext throws when the context is null.
 * Many members are aliases that forward to the same few getters and setters. The guest and
 * anonymous checks build a bearer header from the stored access token, decode it with
 * parseClientConfig, and report false when anything goes wrong.
 */
package app.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.image.parseClientConfig

@SuppressLint("StaticFieldLeak")
object AppPreferences {
    /**
     * Built once, when the object is first used; checkNotNull in getContext throws if the holder
     * has no context yet.
     */
    val prefs: SharedPreferences = run {
        val context = getContext()
        context.getSharedPreferences("${context.packageName}.app-preference", Context.MODE_PRIVATE)
    }

    /** The same preferences, as a static field for Java callers. */
    @JvmField
    val preferences: SharedPreferences = prefs

    val context: Context
        @JvmName("contextValue") get() = getContext()

    val authorizationHeader: String
        @JvmName("authorizationHeaderValue")
        get() = run {
            // A missing token reads as empty and stays empty, so callers get "" instead of a bare
            // "Bearer " prefix; for example, token abc gives "Bearer abc".
            var bearerToken = getString("pref_access_token")
            if (bearerToken.isNotEmpty()) {
                bearerToken = "Bearer $bearerToken"
            }
            bearerToken

        }

    /**
     * True when the decoded role equals anonymous in any case, or when the decoded isAnonymous
     * flag is true. A null parse result makes both tests false, and the header is parsed twice.
     */
    fun isAnonymousUser(): Boolean {

        var result = false
        try {
            val profileResponse = parseClientConfig(authorizationHeader)
            val isAnonymous =
                profileResponse?.role.equals("anonymous", ignoreCase = true)
            val isAnonymous1 = parseClientConfig(authorizationHeader)?.isAnonymous ?: false

            if (isAnonymous || isAnonymous1) {
                result = true
            }
        } catch (throwable: Throwable) {
            // Any throwable from decoding is printed and the method falls through to false.
            throwable.printStackTrace()
        }
        return result

    }

    @JvmStatic
    var layoutDisplayMode: Int
        get() = prefs.getInt("pref_layout_display_key", 0)
        set(value) {
            // apply updates the in-memory value at once and writes to disk in the background; the
            // getter defaults to 0 when nothing is stored.
            prefs.edit().putInt("pref_layout_display_key", value).apply()
        }

    /**
     * A missing key reads as the non-null default "", which is what the !! relies on.
     */
    fun getString(key: String) = prefs.getString(key, "")!!

    fun putString(key: String, v: String) = prefs.edit().putString(key, v).apply()

    /**
     * Takes the value before the key, the opposite order from putString.
     */
    fun putLong(value: Long, key: String) = prefs.edit().putLong(key, value).apply()

    /** The bearer header: the token whose payload parseClientConfig / parseUserPayload decode. */
    @JvmStatic
    fun getAuthorizationHeader(): String = authorizationHeader

    val clientConfig: String
        get() = authorizationHeader

    fun getUserData(): String = authorizationHeader

    var viewMode: Int
        get() = layoutDisplayMode
        set(value) { layoutDisplayMode = value }

    @JvmStatic
    fun getString2(key: String) = getString(key)

    fun getValue(key: String) = getString(key)

    fun string(key: String) = getString(key)

    /** Null when the key is missing. */
    fun getOptString(key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun putString2(key: String, v: String) = putString(key, v)

    @JvmStatic
    fun putLong2(value: Long, key: String) = putLong(value, key)

    fun appContext(): Context = getContext()

    @JvmStatic
    fun getContext(): Context {
        // Throws IllegalStateException while AppContextHolder.appContext is null.
        return checkNotNull(AppContextHolder.appContext)
    }

    val isGuestUser: Boolean
        @JvmName("isGuestUserValue") get() = isGuestUser()

    /** Renting is closed to guests. */
    fun isRentalDisabled(): Boolean = isGuestUser()

    /**
     * Only the role guest, in any case, counts here, unlike the anonymous check above; a null
     * result or a thrown error gives false.
     */
    @JvmStatic
    fun isGuestUser(): Boolean {
        var result = false
        try {
            val profileResponse = parseClientConfig(authorizationHeader)
            if (profileResponse?.role?.equals("guest", ignoreCase = true) == true) {
                result = true
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return result
    }

    @JvmStatic
    fun setOnboardingDone(done: Boolean) = prefs.edit().putBoolean("pref_onboarding_done", done).apply()

    fun setShowAlertPopup(shouldShow: Boolean) {
        prefs.edit().putBoolean("pref_show_alert_popup", shouldShow).apply()
    }

}
