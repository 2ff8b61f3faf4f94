/*
 * Holds three optional integer member settings parsed by Gson and moves them through a Parcel.
 * Each value is written as a presence flag followed, when present, by the number, and the creator
 * reads the three in the same order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import util.ParcelIntWriter

class MemberSettings(
    @SerializedName("favorite") val favorite: Int?,
    @SerializedName("follow") val follow: Int?,
    @SerializedName("notification") val notification: Int?
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemberSettings) return false

        if (favorite != other.favorite) return false
        if (follow != other.follow) return false
        if (notification != other.notification) return false

        return true
    }

    /**
     * Example: favorite 1, follow null and notification 2 give 1, then 31 × 1 + 0 = 31, then 31 ×
     * 31 + 2 = 963.
     */
    override fun hashCode(): Int {
        var result = favorite?.hashCode() ?: 0
        result = 31 * result + (follow?.hashCode() ?: 0)
        result = 31 * result + (notification?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MemberSettingsData(favorite=$favorite, follow=$follow, notification=$notification)"
    }

    /**
     * Layout per field: null writes [0] and a value v writes [1, v], so (1, null, 2) leaves the
     * ints 1, 1, 0, 1, 2 in the parcel.
     */
    override fun writeToParcel(outParcel: Parcel, flag: Int) {
        if (favorite == null) {
            outParcel.writeInt(0)
        } else {
            ParcelIntWriter.writeIntAndInt(outParcel, 1, favorite)
        }
        if (follow == null) {
            outParcel.writeInt(0)
        } else {
            ParcelIntWriter.writeIntAndInt(outParcel, 1, follow)
        }
        if (notification == null) {
            outParcel.writeInt(0)
        } else {
            ParcelIntWriter.writeIntAndInt(outParcel, 1, notification)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberSettings> = MemberSettingsCreator()
    }

    class MemberSettingsCreator : Parcelable.Creator<MemberSettings> {
        override fun createFromParcel(source: Parcel): MemberSettings {
            return MemberSettings(
                source.run { if (readInt() == 0) null else readInt() },
                source.run { if (readInt() == 0) null else readInt() },
                source.run { if (readInt() == 0) null else readInt() }
            )
        }

        override fun newArray(size: Int): Array<MemberSettings?> = arrayOfNulls(size)

    }

}
