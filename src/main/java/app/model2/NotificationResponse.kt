package app.model2

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The notification list response: the envelope with `data.notification`, the member's
 * notifications.
 */
class NotificationResponse(
    @SerializedName("status") var status: Boolean? = null,
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("data") var data: NotificationData? = null
) {

    /** Also handed to the notification screen under "key-notification". */
    @Parcelize
    class NotificationData(
        @SerializedName("notification") val notification: List<Notification2?>? = null
    ) : Parcelable

    /**
     * One notification. timeStamp is in seconds; timeExpire reads "label: value", see
     * parseTimeExpire. A content notification names its content, a category one its id, name and
     * parent category. Rows compare by value: a reload's merge (NotificationsLoadedHandler) drops equal ones.
     */
    @Parcelize
    data class Notification2(
        @SerializedName("notificationUID") val notificationUid: String? = null,
        @SerializedName("notificationType") val type: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("body") val body: String? = null,
        @SerializedName("coverImage") val coverImage: String? = null,
        @SerializedName("timeStamp") val timeStamp: Long? = null,
        @SerializedName("timeExpire") val timeExpire: String? = null,
        @SerializedName("read") var read: Boolean? = null,
        @SerializedName("contentType") val contentType: String? = null,
        @SerializedName("contentUID") val contentId: String? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("parentId") val parentId: String? = null
    ) : Parcelable {

        /** The value after the first colon of timeExpire as a number; null when there is none. */
        fun parseTimeExpire(): Long? = timeExpire?.substringAfter(":", "")?.trim()?.toLongOrNull()

        /** Marks this notification read in the list, so its row is drawn as read. */
        fun markRead() {
            read = true
        }
    }
}
