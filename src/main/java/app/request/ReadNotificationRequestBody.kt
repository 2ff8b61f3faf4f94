/*
 * Holds a nullable notification type and UID with no defaults, so both must be passed.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class ReadNotificationRequestBody(
    @SerializedName("notificationType") val notificationType: String?,
    @SerializedName("notificationUID") val notificationUID: String?
)
