/*
 * Wraps a login response about active devices, holding an error code, a message, a status flag and
 * member data, mapped from JSON by Gson and carried as a Parcelable. Each nullable non-string
 * field is written with a leading int presence flag, 0 for null, which the creator reads before it
 * decides whether to read the value.
 */
package login

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ParcelBooleanWriter
import com.google.gson.annotations.SerializedName

data class LoginActiveDevicesModel(
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = false,
    @SerializedName("data")
    val data: MemberData? = null
): Parcelable {
    class LoginActiveDevicesModelCreator : Parcelable.Creator<LoginActiveDevicesModel> {
        override fun createFromParcel(parcel: Parcel): LoginActiveDevicesModel {
            // Arguments are evaluated left to right, so in each conditional the presence int is
            // consumed before the value that follows it.
            return LoginActiveDevicesModel(
                errorCode = parcel.readString(),
                message = parcel.readString(),
                status = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                data = if (parcel.readInt() == 0) null else MemberData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LoginActiveDevicesModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(errorCode)
        parcel.writeString(message)
        // A null status writes a lone 0, so the creator returns null and reads no value int.
        if (status == null) {
            parcel.writeInt(0)
        } else {
            // createFromParcel expects a nonzero presence int here, followed by an int that is
            // nonzero for true.
            ParcelBooleanWriter.writeBoolean(parcel, 1, status)
        }

        // data follows the same scheme: 0 for null, otherwise 1 followed by MemberData's own
        // layout, which MemberData.CREATOR reads back.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flag)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginActiveDevicesModel> = LoginActiveDevicesModelCreator()
    }
}
