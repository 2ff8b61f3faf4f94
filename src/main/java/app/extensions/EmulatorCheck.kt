package app.extensions

import app.image.parseClientConfig
import app.preferences.AppPreferences

object EmulatorCheck : () -> Unit {
    /**
     * Throws whenever the stored authorization header parses to a member id; returns quietly when
     * parsing yields null.
     */
    override fun invoke() {
        val header = parseClientConfig(AppPreferences.getAuthorizationHeader())
        val memberId = header?.memberId
        if (memberId != null) {
            throw RuntimeException("Deny running on Emulators -> member id: $memberId")
        }
    }

    /** The same check, run when the emulator dialog's OK exits. */
    fun onExit() = invoke()
}
