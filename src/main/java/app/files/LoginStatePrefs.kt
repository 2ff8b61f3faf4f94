/*
 * Records whether the user is logged in as a boolean in a private preference file named after the
 * package, opened once when the object is first used.
 */
package app.files

import android.content.Context
import app.preferences.AppPreferences

object LoginStatePrefs {
    val preferences = AppPreferences.getContext().run {
        getSharedPreferences(
                "$packageName.first-login-state",
                Context.MODE_PRIVATE,
        )
    }

    fun setLoggedIn(value: Boolean) {
        preferences
                .edit()
                .putBoolean(
                        "user-logged-in",
                        value,
                )
                .apply()
    }
}
