/*
 * Holds a member's device list, read from JSON through Gson field names, and carries it between
 * Android components as a Parcelable. writeToParcel writes the device list first and the member id
 * second, and ActiveDevicesCreator reads them back in that order. Each non-null entry is handed to
 * Device.CREATOR, whose write and read orders match field by field. Each nullable value travels
 * behind an int flag, 0 for null and nonzero for present. A change to any writer needs the same
 * change in its reader, or every later read lands on the wrong bytes.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import util.ParcelIntWriter
import app.content.model.ParcelBooleanWriter
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName

data class ActiveDevices(
    @SerializedName("memberID")
    private val memberId: String?,
    @SerializedName("devices")
    val devices: List<Device?>?
) : Parcelable {
    /**
     * Zero tells the framework that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Device lists are compared with List equality, which calls Device.equals on each pair of
     * entries in order, so the same devices in a different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveDevices) return false
        if (devices != other.devices) return false
        if (memberId != other.memberId) return false
        return true
    }

    /**
     * Worked example: with devices null and memberId "a", result starts at 0 and becomes 31 * 0 +
     * 97 = 97.
     */
    override fun hashCode(): Int {
        var result = devices?.hashCode() ?: 0
        result = 31 * result + (memberId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActiveDevices(devices=$devices, memberID=$memberId)"
    }

    /**
     * The order here must match ActiveDevicesCreator.createFromParcel: the list flag and its
     * entries first, then memberId.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (devices == null) {
            out.writeInt(0)
        } else {
            // The creator expects a size int after the presence flag 1, then a 0/1 flag before
            // each entry, so this loop writes only the per-entry flags for whatever beginList
            // returns.
            for (element in ParcelListWriter.beginList(out, 1, devices)) {
                when (element) {
                    // A null entry still takes its slot as a single 0, so the list keeps its
                    // length and positions when it is read back.
                    null -> out.writeInt(0)
                    else -> {
                        out.writeInt(1)
                        element.writeToParcel(out, flags)
                    }
                }
            }
        }
        // memberId goes last because the creator calls readString only after it has read the whole
        // list.
        out.writeString(memberId)
    }

    companion object {
        @JvmField
        val CREATOR = ActiveDevicesCreator()
    }

    class ActiveDevicesCreator : Parcelable.Creator<ActiveDevices> {
        override fun createFromParcel(parcel: Parcel): ActiveDevices {

            // A flag of 0 restores a null list. Any other value means a size int and the entries
            // follow.
            val device = when (parcel.readInt()) {
                0 -> null
                else -> {
                    val size = parcel.readInt()
                    // A size of 0 gives an empty list, which stays distinct from null. Each entry
                    // reads its own flag before Device.CREATOR consumes the entry's fields.
                    List(size) { _ ->
                        when (parcel.readInt()) {
                            0 -> null
                            else -> Device.CREATOR.createFromParcel(parcel)
                        }
                    }
                }
            }
            // Kotlin evaluates these arguments in order, so readString runs after the list has
            // been read. It fills memberId, the first constructor parameter.
            return ActiveDevices(
                parcel.readString(),
                device
            )
        }

        override fun newArray(size: Int): Array<ActiveDevices?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One device entry with thirteen nullable fields. Private and public fields alike take part in
     * equals, hashCode, toString and the parcel.
     */
    class Device(
        @SerializedName("appid")
        private val appId: String?,
        @SerializedName("appname")
        private val appName: String?,
        @SerializedName("appversion")
        private val appVersion: String?,
        @SerializedName("deviceToken")
        val deviceToken: String?,
        @SerializedName("devicemodel")
        val deviceModel: String?,
        @SerializedName("devicename")
        val deviceName: String?,
        @SerializedName("displayName")
        val displayName: String?,
        @SerializedName("deviceuid")
        val deviceId: String?,
        @SerializedName("isDevice")
        val isHostDevice: Boolean?,
        @SerializedName("loginDate")
        val loginDate: Long?,
        @SerializedName("os")
        private val os: String?,
        @SerializedName("osversion")
        val osVersion: String?,
        @SerializedName("regisDate")
        private val regisDate: Long?
    ) : Parcelable {

        /**
         * The no-arg constructor leaves every string null but sets isHostDevice to false and
         * loginDate and regisDate to 0, so an object built this way does not equal one unparcelled
         * from all-null data.
         */
        constructor() : this(
            null, null,
            null, null, null,
            null, null,
            null, false, 0, null,
            null, 0
        )

        /**
         * Every field is compared, including the private appId, appName, appVersion, os and
         * regisDate, so two entries for the same deviceId differ if any other field differs.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Device) return false
            if (appId != other.appId) return false
            if (appName != other.appName) return false
            if (appVersion != other.appVersion) return false
            if (deviceToken != other.deviceToken) return false
            if (deviceModel != other.deviceModel) return false
            if (deviceName != other.deviceName) return false
            if (displayName != other.displayName) return false
            if (deviceId != other.deviceId) return false
            if (isHostDevice != other.isHostDevice) return false
            if (loginDate != other.loginDate) return false
            if (os != other.os) return false
            if (osVersion != other.osVersion) return false
            if (regisDate != other.regisDate) return false
            return true
        }

        /**
         * Each field's hash, with 0 for null, is folded in the same order as equals, so objects
         * that are equal get equal hashes.
         */
        override fun hashCode(): Int {
            var result = appId?.hashCode() ?: 0
            result = 31 * result + (appName?.hashCode() ?: 0)
            result = 31 * result + (appVersion?.hashCode() ?: 0)
            result = 31 * result + (deviceToken?.hashCode() ?: 0)
            result = 31 * result + (deviceModel?.hashCode() ?: 0)
            result = 31 * result + (deviceName?.hashCode() ?: 0)
            result = 31 * result + (displayName?.hashCode() ?: 0)
            result = 31 * result + (deviceId?.hashCode() ?: 0)
            result = 31 * result + (isHostDevice?.hashCode() ?: 0)
            result = 31 * result + (loginDate?.hashCode() ?: 0)
            result = 31 * result + (os?.hashCode() ?: 0)
            result = 31 * result + (osVersion?.hashCode() ?: 0)
            result = 31 * result + (regisDate?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Device(appId=$appId, appName=$appName, appVersion=$appVersion, deviceToken=$deviceToken, deviceModel=$deviceModel, deviceName=$deviceName, displayName=$displayName, deviceId=$deviceId, isHostDevice=$isHostDevice, loginDate=$loginDate, os=$os, osVersion=$osVersion, regisDate=$regisDate)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Eight strings, then the flagged isHostDevice and loginDate, then two strings, then the
         * flagged regisDate. DeviceCreator reads in exactly this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(appId)
            out.writeString(appName)
            out.writeString(appVersion)
            out.writeString(deviceToken)
            out.writeString(deviceModel)
            out.writeString(deviceName)
            out.writeString(displayName)
            out.writeString(deviceId)
            // For a non-null value the creator reads the flag and then an int, treating any
            // nonzero value as true.
            if (isHostDevice == null) {
                out.writeInt(0)
            } else {
                ParcelBooleanWriter.writeIntAndBoolean(out, 1, isHostDevice)
            }
            // For a non-null value the creator reads the flag and then a long.
            when (loginDate) {
                null -> out.writeInt(0)
                else -> ParcelIntWriter.writeIntAndLong(out, 1, loginDate)
            }
            out.writeString(os)
            out.writeString(osVersion)
            when (regisDate) {
                null -> out.writeInt(0)
                else -> ParcelIntWriter.writeIntAndLong(out, 1, regisDate)
            }
        }

        companion object {
            @JvmField
            val CREATOR = DeviceCreator()
        }

        class DeviceCreator : Parcelable.Creator<Device> {
            override fun createFromParcel(parcel: Parcel): Device {
                return Device(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    when (parcel.readInt()) {
                        // Any nonzero flag counts as present, not only 1.
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    parcel.readString(),
                    parcel.readString(),
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    }
                )
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls(size)
            }
        }
    }
}
