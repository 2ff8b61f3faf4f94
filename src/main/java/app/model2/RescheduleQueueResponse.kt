/*
 * Holds the reply to a queue reschedule request: an error code, a message and a status flag,
 * filled by Gson or built with just a message. It is compared field by field and printed, and it
 * is not Parcelable.
 */
package app.model2

import com.google.gson.annotations.SerializedName

class RescheduleQueueResponse(message: String? = null) {
    @SerializedName("errorCode") private val errorCode: String? = null
    @SerializedName("message") var message: String? = message
    /**
     * Starts as false, so an instance made from the constructor alone reports false.
     */
    @SerializedName("status") val status: Boolean? = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RescheduleQueueResponse) return false

        if (errorCode != other.errorCode) return false
        if (message != other.message) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorCode?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RescheduleQueueResponseModel(errorCode=$errorCode, message=$message, status=$status)"
    }
}
