package app.model2

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The member profile response: the envelope with the profile in `data`. */
class MemberDataResponse(
    @SerializedName("status") var status: Boolean? = null,
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("data") var data: MemberData? = null
) {

    /** The member's profile; birthDate is in seconds. Handed to the information screen. */
    @Parcelize
    class MemberData(
        @SerializedName("userName") val userName: String? = null,
        @SerializedName("firstName") val firstName: String? = null,
        @SerializedName("lastName") val lastName: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("birthDate") val birthDate: Long? = null,
        @SerializedName("phoneNumber") val phoneNumber: String? = null,
        @SerializedName("refName") val refName: String? = null,
        @SerializedName("refEmail") val refEmail: String? = null,
        @SerializedName("refPhoneNumber") val refPhoneNumber: String? = null
    ) : Parcelable
}
