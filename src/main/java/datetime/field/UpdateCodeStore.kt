package datetime.field

import app.preferences.AppPreferences

/** Keeps the request code of an in-app update that was cancelled or failed. */
object UpdateCodeStore {
    fun save(code: Int) {
        AppPreferences.prefs.edit().putInt("pref_update_code", code).apply()
    }
}
