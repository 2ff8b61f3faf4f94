/*
 * Carries the status flag, error code and message of a server reply as Gson maps them. It also
 * gives value equality over those three fields and a readable toString.
 */
package app.session

import com.google.gson.annotations.SerializedName

class StatusResponse (
    @SerializedName("status")
    var status: Boolean? = false,
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @SerializedName("message")
    var message: String? = null
) {

    override fun toString(): String {
        return "StatusResponseModel(" +
                "errorCode=$errorCode" +
                ", message=$message" +
                ", status=$status" +
                ")"
    }

    /**
     * Kotlin's nullable hashCode gives 0 for a null field, so a response with null fields still
     * hashes. It uses the same fields as equals, so equal responses get equal hashes.
     */
    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusResponse) return false
        if (errorCode != other.errorCode) return false
        if (message != other.message) return false
        if (status != other.status) return false
        return true
    }
}
