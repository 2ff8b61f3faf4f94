/*
 * Enumerates sync modes, each paired with its string value.
 */
package model

enum class SyncMode(val value: String) {
    WAITING_LIST("WaitingList"),
    FORCE_UPDATE("ForceUpdate");

    companion object {
        private val map = values().associateBy { it.value }
    }
}
