/*
 * Holds a signed-in member's user token, active device list, member ID and color theme, mapped
 * from JSON by Gson and passed between Android components as a Parcelable. writeToParcel and
 * MemberDataCreator share one layout: the token string, the device list with its flags, the member
 * ID string, and then the theme as a nested Parcelable. LoginActiveDevicesModel embeds this layout
 * after its own presence flag, so a change here also changes that parcel.
 */
package login

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ParcelListWriter
import app.model2.ActiveDevices
import app.session.ColorTheme
import com.google.gson.annotations.SerializedName

data class MemberData(
    @SerializedName("userToken")
    val userToken: String? = null,
    @SerializedName("devices")
    val devices: MutableList<ActiveDevices.Device?>? = null,
    @SerializedName("memberID")
    val memberId: String? = null,
    @SerializedName("themes")
    val themes: ColorTheme? = null
): Parcelable {
    /** The user token, under the name the onboarding login result reads. */
    val accessToken: String?
        get() = userToken

    class MemberDataCreator : Parcelable.Creator<MemberData> {
        override fun createFromParcel(parcel: Parcel): MemberData {
            // Fields are read in write order: userToken, devices, memberId, then themes.
            val userToken = parcel.readString()
            // Presence flag, then size, then a presence flag before each item
            val devices = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ActiveDevices.Device?>(size)
                repeat(size) {
                    list.add(if (parcel.readInt() == 0) null else ActiveDevices.Device.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val memberId = parcel.readString()
            // The class loader is used to resolve the ColorTheme class recorded by
            // writeParcelable, and a null theme written there comes back as null.
            val themes = parcel.readParcelable<ColorTheme>(MemberData::class.java.classLoader)
            return MemberData(userToken, devices, memberId, themes)
        }

        override fun newArray(size: Int): Array<MemberData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(userToken)
        // A null list writes a lone 0, so the creator returns null and reads no size.
        if (devices == null) {
            parcel.writeInt(0)
        } else {
            // At this point createFromParcel expects the flag 1 and then the list size, ahead of
            // the per-item flags that the loop writes.
            val parceItr = ParcelListWriter.writeListStart(parcel, 1, devices)
            while (parceItr.hasNext()) {
                val data = parceItr.next() as ActiveDevices.Device?
                if (data == null) {
                    // A null device is stored as a single 0, so the reader puts null at that
                    // position and the list keeps its size.
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    data.writeToParcel(parcel, flag)
                }
            }
        }
        parcel.writeString(memberId)
        // themes goes last, matching the final readParcelable in the creator.
        parcel.writeParcelable(themes, flag)
    }

    /**
     * The labels memberID and colorTheme differ from the property names, so log output does not
     * match the code's names.
     */
    override fun toString(): String {
        return "MemberData(userToken=$userToken, devices=$devices, memberID=$memberId, colorTheme=$themes)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberData> = MemberDataCreator()
    }
}
