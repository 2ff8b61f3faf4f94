package app.request

import c6.b_2

/**
 * value is a nullable Boolean, so null stays distinct from false.
 */
data class NotificationSettingRequestBody(
    @b_2("type") val type: String? = null,
    @b_2("value") val value: Boolean? = null
)
