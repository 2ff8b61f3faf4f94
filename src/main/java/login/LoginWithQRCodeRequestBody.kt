/*
 * Request body for a QR code login, serialized by Gson as the token plus an optional latitude and
 * longitude.
 */
package login

import com.google.gson.annotations.SerializedName

data class LoginWithQRCodeRequestBody(
    @SerializedName("qrcodeToken")
    val token: String,
    @SerializedName("location")
    val location: Location?
) {
    data class Location(
        @SerializedName("latitude")
        val latitude: Double,
        @SerializedName("longitude")
        val longitude: Double
    )
}
