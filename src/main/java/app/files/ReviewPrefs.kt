/*
 * Opens, once on first use, a private preference file for in-app review state.
 */
package app.files

import android.content.Context
import app.preferences.AppPreferences

object ReviewPrefs {
    val preferences = AppPreferences.getContext().run {
        getSharedPreferences(
            "$packageName.in-app-review",
            Context.MODE_PRIVATE,
        )
    }
}
