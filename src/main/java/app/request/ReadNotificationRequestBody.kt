package app.request

import c6.b_2

/**
 * Both fields are nullable without defaults, so each must be passed explicitly.
 */
data class ReadNotificationRequestBody(
    @b_2("notificationType") val notificationType: String?,
    @b_2("notificationUID") val notificationUID: String?
)
