package app.request

import c6.b_2

/**
 * isAll defaults to false rather than null, while the other two default to null.
 */
data class DeleteNotificationRequestBody(
    @b_2("isAll") val isAll: Boolean? = false,
    @b_2("notificationType") val notificationType: String? = null,
    @b_2("notificationUID") val notificationUID: String? = null
)
