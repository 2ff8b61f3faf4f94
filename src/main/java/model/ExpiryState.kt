/*
 * Enumerates expiry states, each paired with its string value.
 */
package model

enum class ExpiryState(val value: String) {
    ACTIVE("active"),
    NEAR_EXPIRE("nearExpire"),
    EXPIRED("expired");

    companion object {
        private val map = values().associateBy { it.value }
    }
}
