/*
 * isAll defaults to false, while notificationType and notificationUID default to null; all three
 * are nullable.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class DeleteNotificationRequestBody(
    @SerializedName("isAll") val isAll: Boolean? = false,
    @SerializedName("notificationType") val notificationType: String? = null,
    @SerializedName("notificationUID") val notificationUID: String? = null
)
