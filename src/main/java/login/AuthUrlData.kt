/*
 * Holds the authorize, redirect and logout URLs plus a state value, filled from JSON by Gson
 * through the serialized names, and passed between Android components as a Parcelable.
 * AuthUrlDataCreator reads the four strings back in the same order writeToParcel writes them, so
 * the two must stay in step.
 */
package login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AuthUrlData(
    @SerializedName("authorizeURL")
    val authorizeUrl: String?,
    @SerializedName("redirectURL")
    val redirectUrl: String?,
    @SerializedName("logoutURL")
    val logoutUrl: String?,
    @SerializedName("state")
    val state: String?
): Parcelable {
    class AuthUrlDataCreator : Parcelable.Creator<AuthUrlData> {
        override fun createFromParcel(parcel: Parcel): AuthUrlData {
            return AuthUrlData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<AuthUrlData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the parcel layout, so reordering or adding a field needs the
     * same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, proto: Int) {
        parcel.writeString(authorizeUrl)
        parcel.writeString(redirectUrl)
        parcel.writeString(logoutUrl)
        parcel.writeString(state)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthUrlData> = AuthUrlDataCreator()
    }
}
